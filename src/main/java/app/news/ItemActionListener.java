/*
 * Pair of start and end notifications handed to ItemProvider.convert along with each item.
 */
package app.news;

public interface ItemActionListener {
    void onActionStart();

    void onActionEnd();
}
