package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/*
 * 新闻列表项片视图页
 */
public interface NewsPageView extends Presenter {
    void setRefreshing(boolean refreshing);

    void saveNews(List<NewsListBean> list);

    void refresh();

    void loadNews(long index, boolean isRefresh);

    /**
     * NewsPagePresenter answers by calling refresh, which reloads the first page.
     */
    void onLoadError();

    void hideLoading();
}
