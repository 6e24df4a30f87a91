package app.news;

import rx.Subscription;

/**
 * Loads from url and reports through the callback. cancel ends the pending load.
 */
public interface DataLoader<T> {
    Subscription load(ListCallback<T> callback, String url);
    void cancel();
}
