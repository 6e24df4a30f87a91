/*
 * Presenter for the saved-news page that drives NewsListModel and turns its callbacks into
 * onItemInserted calls on the view. refresh loads from index 0 and marks the first page, loadNews
 * loads later pages, and isFirstPage picks which code the view gets. syncFavorites shows loading
 * and starts the batch upload, and its onSyncFinished calls refresh, so a finished sync reloads
 * the first page.
 */
package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/*
 * 新闻列表项片页-->表示层
 */
public class NewsPagePresenter extends BasePresenter<NewsPageListView, List<NewsListBean>> implements NewsPagePresenterContract {

    private NewsListRepository model;
    private boolean isFirstPage = true;

    public NewsPagePresenter(NewsPageListView view) {
        super(view);
        model = new NewsListModel(this);
    }

    @Override
    public void refresh() {
        if (model != null) {
            isFirstPage = true;
            // Each load replaces the stored Subscription, so only the latest request is held.
            subscription = model.loadNewsList(this, 0, true);
        }
    }

    @Override
    public void loadNews(long lastId, boolean isRefresh) {
        // isFirstPage is cleared even when isRefresh is true, so those results use the later-page
        // codes.
        isFirstPage = false;
        if (model != null) {
            subscription = model.loadNewsList(this, lastId, isRefresh);
        }
    }

    @Override
    public void onMessage(String message, int code) {
        if (view != null) {
            // the second argument is the list view's display action code
            switch (code) {
                // Code 1 from the model gives 2 on the first page and 6 later, code 2 gives 10
                // either way, and other codes are ignored.
                case 1:
                    view.onItemInserted(null, isFirstPage ? 2 : 6, false);
                    break;
                case 2:
                    view.onItemInserted(null, 10, false);
                    break;
            }
        }
    }

    @Override
    public void deleteFavorites(List<NewsListBean> list) {
        if (model != null) {
            model.deleteFavorites(list);
        }
    }

    @Override
    public void onDataLoaded(List<NewsListBean> data, boolean fromCache) {
        if (view != null) {
            // Codes as first page versus later page: cached data 9 or 5, cached empty 10 or 8,
            // network data 1 or 5, network empty 4 or 8.
            if (fromCache) {
                if (data == null || data.isEmpty()) {
                    view.onItemInserted(data, isFirstPage ? 10 : 8, true);
                } else {
                    view.onItemInserted(data, isFirstPage ? 9 : 5, true);
                }
            } else {
                if (data == null || data.isEmpty()) {
                    view.onItemInserted(data, isFirstPage ? 4 : 8, false);
                } else {
                    view.onItemInserted(data, isFirstPage ? 1 : 5, false);
                }
            }
        }
    }

    @Override
    public void onFavoritesDeleted(boolean deleted) {
        if (view != null) {
            view.onFavoritesDeleted(deleted);
        }
    }

    @Override
    public void syncFavorites() {
        onLoadStart();
        if (model != null) {
            subscription = model.syncFavorites();
        }
    }

    @Override
    public void onSyncFinished() {
        refresh();
    }

    @Override
    public void onLoadStart() {
        if (view != null) {
            view.showLoading();
        }
    }

}
