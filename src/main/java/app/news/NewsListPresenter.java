package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/**
 * Routes each view call to NewsCache or NewsFavoriteView. Every call does nothing when its target
 * is null.
 */
public class NewsListPresenter extends BasePresenter<NewsFavoriteView, List<NewsListBean>> implements NewsListView {

    private NewsCache cache = new NewsCacheImpl(this);

    public NewsListPresenter(NewsFavoriteView view) {
        super(view);
    }

    @Override
    public void setLoading(boolean loading) {
        if (view != null) {
            view.setLoading(loading);
        }
    }

    /**
     * Forwards to the view's setRefreshingAt, not setLoadingAt.
     */
    @Override
    public void setLoadingAt(boolean loading, long at) {
        if (view != null) {
            view.setRefreshingAt(loading, at);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (view != null) {
            view.setRefreshing(refreshing);
        }
    }

    /**
     * Forwards to the view's setLoadingAt, not setRefreshingAt.
     */
    @Override
    public void setRefreshingAt(boolean refreshing, long at) {
        if (view != null) {
            view.setLoadingAt(refreshing, at);
        }
    }

    @Override
    public void onNewsClick(NewsListBean news) {
        if (cache != null) {
            cache.saveNews(news);
        }
    }

    @Override
    public void showPair(String newsId, String collect) {
        if (cache != null) {
            cache.collect(newsId, collect);
        }
    }

    /**
     * The url goes to uncollect unchanged.
     */
    @Override
    public void openUrl(String url) {
        if (cache != null) {
            cache.uncollect(url);
        }
    }

    /**
     * The argument is used as a news id and that news is deleted.
     */
    @Override
    public void showMessage(String newsId) {
        if (cache != null) {
            cache.deleteNews(newsId);
        }
    }

}
