package app.news;

/*
 * 新闻收藏页面视图接口
 */
public interface NewsFavoriteView extends LoadingView {
    void setRefreshing(boolean refreshing);

    /**
     * NewsListPresenter calls this from its setLoadingAt, and setLoadingAt from its
     * setRefreshingAt.
     */
    void setRefreshingAt(boolean refreshing, long at);

    void setLoading(boolean loading);

    void setLoadingAt(boolean loading, long at);
}
