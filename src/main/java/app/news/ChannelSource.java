/*
 * Base class for channel stores. loadChannels returns a fresh copy of cachedChannels, or the
 * subclass's default channels when that cache is empty.
 */
package app.news;

import android.content.Context;

import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class ChannelSource implements ChannelDataSource {

    List<NewsChannelBean> cachedChannels = new ArrayList<>();
    List<NewsChannelBean> defaultChannels = new CopyOnWriteArrayList<>();

    abstract List<NewsChannelBean> createDefaultChannels(Context context);

    @Override
    public List<NewsChannelBean> loadChannels(Context context) {
        List<NewsChannelBean> result = new ArrayList<>();

        // Copying lets callers change the returned list without touching cachedChannels; the
        // default list is returned as built, without a copy.
        result.addAll(cachedChannels);
        return result.isEmpty() ? createDefaultChannels(context) : result;
    }
}
