/*
 * Video counterpart of the news store. Channels come from table "n", ordered by column "c", or
 * from the video resource arrays when that table is empty. saveChannels replaces the in-memory
 * cache and inserts into the table on the calling thread, with no merging and no deletion of old
 * rows. addRemovedChannels and cacheChannels do nothing.
 */
package app.news;

import android.content.Context;

import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelStore extends ChannelSource {
    /**
     * Same fallback as the news store, but fix is never set here.
     */
    private List<NewsChannelBean> queryChannels(Context context) {
        List<NewsChannelBean> list = new ArrayList<>();
        String[] strColChannel = context.getResources().getStringArray(R.array.channel_video);
        String[] strColId = context.getResources().getStringArray(R.array.channel_id_video);
        for (int i = 0; i < strColChannel.length; i++) {
            NewsChannelBean channelBean = new NewsChannelBean();
            channelBean.id = strColId[i];
            channelBean.name = strColChannel[i];
            channelBean.currentIndex = i;
            channelBean.defaultIndex = i;
            channelBean.userChange = 0;
            list.add(channelBean);
        }
        return list;
    }

    @Override
    public void saveChannels(final Context context, final List<NewsChannelBean> channels) {
        // An empty list returns early and leaves the cache as it was.
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }
        cachedChannels.clear();
        cachedChannels.addAll(channels);
        // The insert runs synchronously on the calling thread, unlike the news store's background
        // write.
        DatabaseManager.getInstance().getDatabase(context).insert("n", channels);
    }

    @Override
    public void addRemovedChannels(List<NewsChannelBean> channels) {

    }

    @Override
    List<NewsChannelBean> createDefaultChannels(Context context) {
        List<NewsChannelBean> channels = new ArrayList<>();
        String sql = new SqlBuilder("SELECT * FROM ", "n")
                .orderBy()
                .orderByAsc("c")
                .toSql();
        channels = DatabaseManager.getInstance().getDatabase(context).query(sql, NewsChannelBean.class);
        if (CollectionUtils.isEmpty(channels)) {
            channels = queryChannels(context);
        }
        return channels;
    }

    @Override
    public void cacheChannels(final Context context, final List<NewsChannelBean> channels) {

    }
}
