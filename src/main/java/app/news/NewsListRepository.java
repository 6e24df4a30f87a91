/*
 * Contract for loading a news list page by time, syncing and deleting favorites, and deleting
 * local copies. All but deleteLocal return a Subscription.
 */
package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

import rx.Subscription;

public interface NewsListRepository<T> {

    Subscription loadNewsList(final ListCallback<List<NewsListBean>> callback, long time, boolean init);

    Subscription syncFavorites();

    Subscription deleteFavorites(final List<NewsListBean> items);

    void deleteLocal(final List<NewsListBean> items);
}
