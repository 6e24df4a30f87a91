package app.news;

/**
 * Adds per-page load and error hooks, plus the raw request status, to ListCallback.
 */
public interface PagedListView<T> extends ListCallback<T> {

    void onPageLoaded(int page);

    void onRequestResult(String requestUrl, int httpStatus, int errorCode);

    void onPageError(int page);

}
