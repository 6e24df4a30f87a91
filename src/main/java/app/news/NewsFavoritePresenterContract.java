/*
 * Declares the favorites presenter: saveNews, collect, uncollect and deleteNews start the work,
 * and each on-method receives one of those results as a success flag, plus the collect id or save
 * result where one is given.
 */
package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

/**
 * Favorite actions on a news item, and the results NewsCache reports back.
 */
public interface NewsFavoritePresenterContract extends Presenter {
    void onUncollected(boolean uncollected);

    void onCollected(boolean collected, long collectId);

    void onNewsDeleted(boolean deleted);

    void onNewsSaved(boolean saved, long result);

    void saveNews(NewsListBean news);

    void collect(String newsId, String json);

    void uncollect(String json);

    void deleteNews(String newsId);
}
