/*
 * Declares the favorites-page presenter: deleteFavorites reports through onFavoritesDeleted and
 * syncFavorites through onSyncFinished, while loadNews takes a page index and a flag that tells a
 * refresh from an append.
 */
package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/**
 * The favorites page's loads, and the deletion and sync of favorites.
 */
public interface NewsPagePresenterContract extends Presenter {
    void onFavoritesDeleted(boolean deleted);

    void deleteFavorites(List<NewsListBean> list);

    void refresh();

    void loadNews(long index, boolean isRefresh);

    /**
     * NewsPagePresenter answers by calling refresh, which reloads the first page.
     */
    void onSyncFinished();

    void syncFavorites();
}
