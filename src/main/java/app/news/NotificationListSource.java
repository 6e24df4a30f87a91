/*
 * Loads notification pages after a last id into a ListCallback, and marks single notifications
 * read.
 */
package app.news;

public interface NotificationListSource<T> {

    void loadNotifications(ListCallback<T> callback, String last);

    void markRead(String id);

}
