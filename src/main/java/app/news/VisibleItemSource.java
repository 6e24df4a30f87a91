/*
 * Maps list positions to trackable items, null where there is none, and reports how many items are
 * tracked.
 */
package app.news;

public interface VisibleItemSource {
    VisibleItem getVisibleItem(int pos);

    int getTrackedItemCount();

}
