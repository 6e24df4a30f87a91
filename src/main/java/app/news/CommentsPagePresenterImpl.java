/*
 * Presents the comment pages of one news item. The constructor stores the news id and starts
 * loading from the given last id at once. loadMore fetches later pages through a
 * CommentsLoaderImpl, with this presenter as the callback. Results and messages become numbered
 * states on the view: 1 to 4 while firstPage is set, and 5 to 8 after a loadMore. Only first-page
 * loads show a spinner.
 */
package app.news;

import com.lantato.banews.bean.comment.Comments;

/**
 * Extends raw BasePresenter, so view is cast to CommentListView for the calls LoadingView lacks.
 */
public class CommentsPagePresenterImpl extends BasePresenter implements CommentsPagePresenter {

    private CommentsLoader loader;
    private String newsId;
    /**
     * Starts true, and only loadMore changes it; refresh leaves it as it is.
     */
    private boolean firstPage;

    public CommentsPagePresenterImpl(CommentListView view, String id, String last) {
        super(view);
        firstPage = true;
        newsId = id;
        loader = new CommentsLoaderImpl();
        // The first load starts from the constructor, so the view given to super must already be
        // able to take callbacks.
        refresh(last);
    }

    /**
     * The loader passes null for missing or empty pages. Null therefore maps to 4 or 8, and any
     * other Comments value maps to 1 or 5.
     */
    public void showComments(Comments comments) {
        if (view != null) {
            if (comments == null) {
                ((CommentListView) view).onItemInserted(comments, firstPage ? 4 : 8, false);
            } else {
                ((CommentListView) view).onItemInserted(comments, firstPage ? 1 : 5, false);
            }
        }
    }

    @Override
    public void loadMore(String last) {
        // Cleared before the request so that onLoadStart skips the spinner and this page's results
        // use the later-page codes.
        firstPage = false;
        loader.loadCommentPage(this, newsId, last);
    }

    @Override
    public void onMessage(String message, int code) {
        super.onMessage(message, code);
        if (view != null) {
            // the first page and later pages report different state codes
            switch (code) {
                // Level 0 comes from the loader when offline: 3 on the first page, 7 after
                // loadMore.
                case 0:
                    ((CommentListView) view).onItemInserted(null, firstPage ? 3 : 7, false);
                    break;
                // Level 1 comes from a failed request or a stream error: 2 or 6.
                case 1:
                    ((CommentListView) view).onItemInserted(null, firstPage ? 2 : 6, false);
                    break;
                default:
            }
        }
    }

    @Override
    public void onNewData(Object data) {
        // The raw BasePresenter delivers Object; this cast accepts only Comments or null.
        showComments((Comments) data);
    }

    @Override
    public void refresh(String last) {
        loader.loadCommentPage(this, newsId, last);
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
