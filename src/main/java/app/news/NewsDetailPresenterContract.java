/*
 * Loads a news detail and its recommendations by id, shows a loaded bean, and handles a failed
 * load.
 */
package app.news;

import com.lantato.banews.bean.news.detail.NewsDetailBean;

public interface NewsDetailPresenterContract extends Presenter {

    void showNewsDetail(NewsDetailBean bean);

    void loadNewsDetail(String newsId);

    void loadRecommend(String newsId);

    void onNewsDetailError();
}
