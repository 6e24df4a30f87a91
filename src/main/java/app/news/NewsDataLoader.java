/*
 * Loads a news detail by id, and recommendations into a callback.
 */
package app.news;

public interface NewsDataLoader<T, R> {

    void loadNewsDetail(String newsId);

    void loadRecommend(String newsId, ResultCallback<T> callback);
}
