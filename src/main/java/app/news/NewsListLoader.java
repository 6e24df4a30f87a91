/*
 * Loads one page of news into a paged view and returns a subscription that cancels further view
 * updates.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;

import rx.Subscription;

public interface NewsListLoader<T> {
    Subscription loadNewsList(PagedListView<T> view, HttpParams httpParams, int loadType, int page, boolean isRefresh);
}
