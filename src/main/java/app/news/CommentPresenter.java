/*
 * Presenter contract for posting a comment and loading comments; results go back through the
 * caller's LoadCallback, not through the view.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.bean.comment.CommentNotification;

public interface CommentPresenter extends Presenter {

    void sendComment(final LoadCallback callback, final CommentNotification notification);

    void loadComments(HttpParams params, final LoadCallback callback);

}
