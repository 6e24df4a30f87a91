/*
 * Generic list-load callback: start, end, new data, loaded data with a more flag, and coded
 * messages.
 */
package app.news;

public interface ListCallback<T> {

    void onLoadStart();

    void onLoadEnd();

    void onNewData(T t);

    void onDataLoaded(T list, boolean more);

    void onMessage(String message, int code);
}
