/*
 * Drives a paged notification list. refresh and loadMore ask a NotificationListSourceImpl for a
 * page and pass this presenter as its callback. The callbacks turn results and messages into
 * numbered states on the CommentListView. The firstPage flag, set by whichever of refresh or
 * loadMore ran last, picks codes 1 to 4 for the first page and 5 to 8 for later ones. The loading
 * spinner shows only for first-page loads.
 */
package app.news;

import java.util.List;

public class CommentListPresenterImpl<T> extends BasePresenter<CommentListView, T> implements CommentListPresenter {

    private NotificationListSource source;
    /**
     * Read by each callback when it arrives rather than captured per request, so it reflects the
     * most recent refresh or loadMore call.
     */
    private boolean firstPage;

    public CommentListPresenterImpl(CommentListView view) {
        super(view);
        firstPage = true;
        source = new NotificationListSourceImpl();
    }

    @Override
    public void loadMore(String last) {
        if (source != null) {
            // Must be set before the call, because NotificationListSourceImpl calls onLoadStart
            // synchronously inside loadNotifications, and onLoadStart reads this flag.
            firstPage = false;
            source.loadNotifications(this, last);
        }
    }

    @Override
    public void onMessage(String message, int code) {
        super.onMessage(message, code);
        if (view != null) {
            // the first page and later pages report different state codes
            switch (code) {
                case 0:
                    // Level 0 is what the source sends when there is no network; it becomes 3 on
                    // the first page and 7 after loadMore.
                    view.onItemInserted(null, firstPage ? 3 : 7, false);
                    break;
                case 1:
                    // Level 1 is what the source sends for a failed request; it becomes 2 or 6.
                    view.onItemInserted(null, firstPage ? 2 : 6, false);
                    break;
                default:
            }
        }
    }

    /**
     * Null and empty lists both count as no data, with code 4 or 8; any other value, list or not,
     * gets 1 or 5. For example, an empty list arriving after loadMore gives state 8.
     */
    @Override
    public void onNewData(T data) {
        if (view != null) {
            if (data == null) {
                view.onItemInserted(data, firstPage ? 4 : 8, false);
            } else {
                if (data instanceof List && ((List) data).isEmpty()) {
                    view.onItemInserted(data, firstPage ? 4 : 8, false);
                } else {
                    view.onItemInserted(data, firstPage ? 1 : 5, false);
                }
            }
        }
    }

    @Override
    public void markRead(String id) {
        if (source != null) {
            // Only sends the request. The source reports nothing back, so neither the presenter
            // nor the view learns the result.
            source.markRead(id);
        }
    }

    @Override
    public void onLoadStart() {
        // Paging keeps the current list on screen without a spinner, while onLoadEnd hides it in
        // both cases.
        if (view != null && firstPage) {
            view.showLoading();
        }
    }

    @Override
    public void onLoadEnd() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void refresh() {
        if (source != null) {
            // Reset before the call for the same reason as in loadMore. An empty string is passed
            // as the last id.
            firstPage = true;
            source.loadNotifications(this, "");
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the "/user/comment" requests before base cleanup.
        ApiRequests.cancelRequests("/user/comment");
        super.onDestroy();
    }
}
