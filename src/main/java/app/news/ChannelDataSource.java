/*
 * Contract for loading, saving and caching the ordered news channel list, plus addRemovedChannels,
 * which adds channels into a given list.
 */
package app.news;

import android.content.Context;

import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.List;

public interface ChannelDataSource {
    List<NewsChannelBean> loadChannels(Context context);

    void saveChannels(Context context, List<NewsChannelBean> list);

    void addRemovedChannels(List<NewsChannelBean> channels);

    void cacheChannels(Context context, List<NewsChannelBean> channels);
}
