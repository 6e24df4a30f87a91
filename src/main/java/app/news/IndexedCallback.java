/*
 * Generic callback for a position paired with its item, or for a position alone.
 */
package app.news;

public interface IndexedCallback<T> {

    void onPositionItem(int position, T item);

    void onPosition(int position);
}
