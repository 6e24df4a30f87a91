/*
 * Contract for paged news list sources: loadRemote fetches a page with a cache mode and params,
 * loadLocal reads a stored page, and saveList stores a channel's list. Each returns a
 * Subscription.
 */
package app.news;

import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

import rx.Subscription;

public interface NewsListDataSource<T> {
    Subscription loadRemote(final PagedListView<T> view, final CacheMode mode,
                            final int page, final HttpParams params, final String channelId);

    Subscription loadLocal(final PagedListView<T> view, final int page, final String channelId,
                           final boolean abFlag);

    Subscription saveList(final String channelId, final List<NewsListBean> list);
}
