/*
 * View that receives the boolean outcome of delete, collect, uncollect and save actions on news.
 */
package app.news;

/*
 * 新闻收藏页面视图接口
 */
public interface NewsFavoriteView extends LoadingView {
    void onNewsDeleted(boolean deleted);

    void onCollected(boolean collected, long collectId);

    void onUncollected(boolean uncollected);

    void onNewsSaved(boolean saved, long result);
}
