package app.news;

/**
 * Screen hooks the update presenter calls: the cache size (shown, loading, failed) and the end of an
 * update check.
 */
public interface UpdateMainView extends LoadingView {

    void showCacheSize(String size);

    void onCacheSizeLoading();

    void onCacheSizeFailed();

    void onUpdateChecked();
}
