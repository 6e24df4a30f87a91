package app.news;

/**
 * Adds per-page hooks for the start, end and failure of a load to ListCallback.
 */
public interface PagedListView<T> extends ListCallback<T> {

    void onPageLoadStarted(int page);

    void onPageLoadFailed(String message, int type, int page);

    void onPageLoadFinished(int page);

}
