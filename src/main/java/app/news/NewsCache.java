/*
 * Saves, deletes, collects and uncollects news items. Each call returns a Subscription for the
 * work it started.
 */
package app.news;

import com.lantato.banews.bean.news.list.NewsListBean;

import rx.Subscription;

public interface NewsCache {

    Subscription saveNews(NewsListBean item);

    Subscription deleteNews(String id);

    Subscription collect(String id, String json);

    Subscription uncollect(String json);
}
