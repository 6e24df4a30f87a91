package app.news;

import com.lzy.okhttputils.cache.CacheMode;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/**
 * List presenter actions: refresh, load more, cache save and local load.
 */
public interface NewsListView3 extends Presenter {
    void showLoading(CacheMode mode, int page);
    void loadMore(CacheMode mode, int page);
    void showList(String channelId, List<NewsListBean> beanList);
    void setLoadState(int page);
}
