/*
 * Forwards comment sends and loads to a CommentRemoteSource created in the constructor. The view
 * is handed to BasePresenter but never called here. Results therefore reach the caller only
 * through the LoadCallback passed to each method.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.bean.comment.CommentNotification;

public class CommentPresenterImpl extends BasePresenter<CommentNotificationView, CommentNotification> implements CommentPresenter {

    private CommentDataSource dataSource;

    public CommentPresenterImpl(CommentNotificationView view) {
        super(view);
        dataSource = new CommentRemoteSource();
    }

    @Override
    public void sendComment(final LoadCallback callback, final CommentNotification notification) {
        if (dataSource != null) {
            dataSource.sendComment(callback, notification);
        }
    }

    @Override
    public void loadComments(HttpParams params, final LoadCallback callback) {
        if (dataSource != null) {
            dataSource.loadComments(params, callback);
        }
    }
}
