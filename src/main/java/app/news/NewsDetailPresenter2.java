/*
 * Connects NewsDetailView2 to NewsDataLoaderImpl and forwards detail, recommendation and error
 * results to the view when it is set.
 */
package app.news;

import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsRecommendBean;
import com.lantato.banews.bean.news.list.NewsListBean;

public class NewsDetailPresenter2 extends BasePresenter<NewsDetailView2, NewsListBean> implements ResultCallback<NewsRecommendBean>, NewsDetailPresenterContract {

    /**
     * Created with this presenter as its contract, so detail results return through showNewsDetail
     * and onNewsDetailError.
     */
    private NewsDataLoader dataLoader = new NewsDataLoaderImpl(this);

    public NewsDetailPresenter2(NewsDetailView2 view) {
        super(view);
    }

    @Override
    public void showNewsDetail(NewsDetailBean bean) {
        if (view != null) {
            view.showNewsDetail(bean);
        }
    }

    @Override
    public void onResult(NewsRecommendBean result) {
        if (view != null) {
            view.showRecommend(result);
        }
    }

    @Override
    public void loadNewsDetail(String newsId) {
        if (dataLoader != null) {
            dataLoader.loadNewsDetail(newsId);
        }
    }

    @Override
    public void loadRecommend(String newsId) {
        if (dataLoader != null) {
            // Passes itself as the callback, so recommendations arrive in onResult, including null
            // on failure.
            dataLoader.loadRecommend(newsId, this);
        }
    }

    @Override
    public void onNewsDetailError() {
        if (view != null) {
            view.showError();
        }
    }
}
