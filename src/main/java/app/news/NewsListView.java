package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

/*
 * 头条新闻列表页面视图接口
 */
public interface NewsListView extends Presenter {
    void setLoading(boolean loading);

    void setLoadingAt(boolean loading, long at);

    void setRefreshing(boolean refreshing);

    void setRefreshingAt(boolean refreshing, long at);

    void onNewsClick(NewsListBean news);

    void showPair(String mNewsId, String collect);

    void openUrl(String url);

    /**
     * NewsListPresenter treats the argument as a news id and deletes that news.
     */
    void showMessage(String message);
}
