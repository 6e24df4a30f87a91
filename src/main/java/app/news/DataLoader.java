package app.news;

import rx.Subscription;

/**
 * Loads from url and reports through the callback. syncCommentStatus runs the comment notification check.
 */
public interface DataLoader<T> {
    Subscription load(ListCallback<T> callback, String url);
    void syncCommentStatus();
}
