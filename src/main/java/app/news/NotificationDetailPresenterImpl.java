/*
 * Shows the detail list of one notification. loadNotificationDetail starts a
 * NotificationDetailLoaderImpl request with an empty last id, and the loader's callbacks come back
 * to this presenter. Messages and data become numbered states on the CommentListView. firstPage is
 * only ever set to true, so the codes used are 1 to 4. A spinner shows when loading starts and is
 * hidden when data arrives.
 */
package app.news;

import java.util.List;

public class NotificationDetailPresenterImpl<T> extends BasePresenter<CommentListView, T> implements NotificationDetailPresenter {

    private NotificationDetailLoader loader;
    private boolean firstPage;

    public NotificationDetailPresenterImpl(CommentListView view) {
        super(view);
        firstPage = true;
        loader = new NotificationDetailLoaderImpl();
    }

    @Override
    public void loadNotificationDetail(String id) {
        if (loader != null) {
            firstPage = true;
            // The returned Subscription replaces whatever was in the inherited subscription field.
            subscription = loader.loadDetail(this, id, "");
        }
    }

    @Override
    public void onMessage(String message, int levelToast) {
        super.onMessage(message, levelToast);
        if (view != null) {
            // the first page and later pages report different state codes
            switch (levelToast) {
                case 0:
                    // Level 0 comes from the loader's offline path and maps to 3; level 1 comes
                    // from a failed request and maps to 2.
                    view.onItemInserted(null, firstPage ? 3 : 7, false);
                    break;
                case 1:
                    view.onItemInserted(null, firstPage ? 2 : 6, false);
                    break;
                default:
            }
        }
    }

    /**
     * Null and empty lists map to 4 and other data maps to 1. A value that is not a List is never
     * treated as empty.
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
    public void onLoadStart() {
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
    public void onDestroy() {
        // Cancels the "/user/comment" requests before base cleanup.
        ApiRequests.cancelRequests("/user/comment");
        super.onDestroy();
    }
}
