/*
 * Sits between the favorites screen and the storage layer. Commands such as collect and deleteNews
 * go to the NewsCache, and results arriving through the on-methods are forwarded to the view. The
 * cache is constructed with this presenter as its argument.
 */
package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/**
 * Routes each view call to NewsCache or NewsFavoriteView. Every call does nothing when its target
 * is null.
 */
public class NewsFavoritePresenter extends BasePresenter<NewsFavoriteView, List<NewsListBean>> implements NewsFavoritePresenterContract {

    /**
     * Created by the field initializer right after the super constructor returns, with this passed
     * while the presenter's constructor is still running.
     */
    private NewsCache cache = new NewsCacheImpl(this);

    public NewsFavoritePresenter(NewsFavoriteView view) {
        super(view);
    }

    @Override
    public void onUncollected(boolean uncollected) {
        if (view != null) {
            view.onUncollected(uncollected);
        }
    }

    @Override
    public void onCollected(boolean collected, long collectId) {
        if (view != null) {
            view.onCollected(collected, collectId);
        }
    }

    @Override
    public void onNewsDeleted(boolean deleted) {
        if (view != null) {
            view.onNewsDeleted(deleted);
        }
    }

    @Override
    public void onNewsSaved(boolean saved, long result) {
        if (view != null) {
            view.onNewsSaved(saved, result);
        }
    }

    @Override
    public void saveNews(NewsListBean news) {
        if (cache != null) {
            cache.saveNews(news);
        }
    }

    @Override
    public void collect(String newsId, String json) {
        if (cache != null) {
            cache.collect(newsId, json);
        }
    }

    @Override
    public void uncollect(String json) {
        if (cache != null) {
            cache.uncollect(json);
        }
    }

    @Override
    public void deleteNews(String newsId) {
        if (cache != null) {
            cache.deleteNews(newsId);
        }
    }

}
