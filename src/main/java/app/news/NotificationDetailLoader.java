/*
 * Loads one detail page for a notification id after a last id, and returns a Subscription for it.
 */
package app.news;

import rx.Subscription;

public interface NotificationDetailLoader<T> {

    Subscription loadDetail(final ListCallback<T> callback, final String id, final String last);

}
