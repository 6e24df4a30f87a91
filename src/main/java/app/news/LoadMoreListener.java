/*
 * Refresh and load-more callbacks, fired by LoadMoreFooter's notify methods.
 */
package app.news;

public interface LoadMoreListener {
    void onRefresh();
    void onLoadMore();
}
