/*
 * Callbacks a detail screen implements to show a news article, its recommendations, or an error.
 */
package app.news;

import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsRecommendBean;

public interface NewsDetailView2 extends LoadingView {

    void showNewsDetail(NewsDetailBean bean);

    void showRecommend(NewsRecommendBean recommend);

    void showError();
}
