/*
 * Declares the two comment operations: posting one comment and loading comments. Each reports back
 * through a LoadCallback.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.bean.comment.CommentNotification;

public interface CommentDataSource {

    void sendComment(final LoadCallback callback, final CommentNotification notification);

    void loadComments(HttpParams params, final LoadCallback callback);
}
