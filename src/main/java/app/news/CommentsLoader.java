package app.news;

import rx.Subscription;

/**
 * Loads one page of comments for a news item and returns a subscription so the load can be
 * cancelled.
 */
public interface CommentsLoader<T> {

    Subscription loadCommentPage(final ListCallback<T> callback, final String id, final String last);

}
