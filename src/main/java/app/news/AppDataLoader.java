/*
 * Starts update and cache-size loads, returning cancellable Subscriptions.
 */
package app.news;

import rx.Subscription;

public interface AppDataLoader<T> {

    Subscription loadUpdate();

    Subscription loadCacheSize(LoadStateListener listener);
}
