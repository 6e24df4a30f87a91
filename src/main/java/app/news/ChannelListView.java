package app.news;

/**
 * View contract for a paged channel list: page loads and failures, plus single-item additions,
 * insertions and updates.
 */
public interface ChannelListView<R> extends LoadingView {
    void onPageLoaded(int position);

    void onPageLoadedWithMore(int position, boolean hasMore);

    void onItemAdded(R item);

    void onItemInserted(R item, int position, boolean showLabel);

    void onPageFailed(int position);

    void onItemUpdated(R newsListBean, int realPosition, boolean refresh);
}
