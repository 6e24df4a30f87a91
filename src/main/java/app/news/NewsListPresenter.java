/*
 * Presenter that forwards page requests to NewsListLoaderImpl and turns loader events into view
 * calls: progress per page, and onItemInserted with a code chosen by outcome and by whether the
 * request was a refresh. The isRefresh flag from the latest loadPage decides each code, so results
 * are read against the most recent request.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;

import java.util.List;

public class NewsListPresenter<V extends NewsListView, R extends List> extends BasePresenter<V, R>
        implements PagedListView<R>, NewsListPresenterContract {

    private boolean isRefresh = true;
    private NewsListLoader loader;

    public NewsListPresenter(V view) {
        super(view);
        this.loader = new NewsListLoaderImpl<>();
    }


    @Override
    public void onPageLoadStarted(int page) {
        if (view != null) {
            view.showProgress(page);
        }
    }


    @Override
    public void loadPage(HttpParams httpParams, int loadType, int page, boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (loader != null) {
            // The returned Subscription is stored in the inherited field, replacing any earlier
            // one.
            subscription = loader.loadNewsList(this, httpParams, loadType, page, isRefresh);
        }
    }

    @Override
    public void onPageLoadFailed(String what, int opType, int page) {
        if (view != null) {
            view.hideProgress(page);
            // opType 1 maps to 2 or 6 and opType 0 to 3 or 7, refresh first; any other opType only
            // hides progress.
            if (opType == 1) {
                view.onItemInserted(null, isRefresh ? 2 : 6, false);
            } else if (opType == 0) {
                view.onItemInserted(null, isRefresh ? 3 : 7, false);
            }
        }
    }

    @Override
    public void onDataLoaded(R newsListBeen, boolean isCache) {
        if (view != null) {
            if (newsListBeen != null && !newsListBeen.isEmpty()) {
                view.onItemInserted(newsListBeen, isRefresh ? 1 : 5, isCache);
            } else {
                view.onItemInserted(newsListBeen, isRefresh ? 4 : 8, isCache);
            }
        }
    }

    @Override
    public void onPageLoadFinished(int page) {
        if (view != null) {
            view.hideProgress(page);
        }
    }
}
