/*
 * The four calls a channel list screen makes on its presenter; the first two take a cache mode and
 * a page number.
 */
package app.news;

import com.lzy.okhttputils.cache.CacheMode;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/**
 * List presenter actions: refresh, load more, cache save and local load.
 */
public interface ChannelListPresenterContract extends Presenter {
    void refresh(CacheMode mode, int page);
    void loadMore(CacheMode mode, int page);
    void saveList(String channelId, List<NewsListBean> beanList);
    void loadLocal(int page);
}
