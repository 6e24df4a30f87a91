/*
 * Talks to the comment endpoints through ApiRequests and reports back through a LoadCallback.
 * sendComment checks the text, builds a SendComment with the news id and an optional reply id,
 * serialises it to JSON and posts it. On success it copies the server's time, comment id and
 * animation into the caller's CommentNotification and returns that same object. loadComments
 * forwards the given params and hands back the parsed Comments. In both methods, request errors
 * and null bodies are reported by calling onStart on the callback instead of onResult.
 */
package app.news;

import android.text.TextUtils;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.comment.CommentBackBean;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.bean.comment.SendComment;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CommentRemoteSource implements CommentDataSource {

    @Override
    public void sendComment(final LoadCallback callback, final CommentNotification notification) {
        // Blank text is rejected with a toast and no request is made; the callback is not called
        // in this case.
        if (TextUtils.isEmpty(notification.comment)) {
            ToastUtils.showToast(R.string.comments_blank);
            return;
        }
        SendComment sendComment = new SendComment();
        sendComment.detail = notification.comment;
        sendComment.id = notification.newsId;
        // A reply target counts only if it exists and has a non-empty id. Otherwise refId is sent
        // as an empty string rather than left out.
        if (notification.commentReply != null && !TextUtils.isEmpty(notification.commentReply.id)) {
            sendComment.refId = notification.commentReply.id;
        } else {
            sendComment.refId = "";
        }
        String commentBody = new JsonHelper<SendComment>().toJson(sendComment);
        // If serialisation gives an empty string, the send stops here without a toast or a
        // callback.
        if (TextUtils.isEmpty(commentBody)) {
            return;
        }
        ApiRequests.postCommentBody(commentBody, new GsonCallback<CommentBackBean>(BaApp.getAppContext(), CommentBackBean.class) {
            @Override
            public void handleError(boolean fromCache, Call call, Response response, ApiException error, Exception e) {
                super.handleError(fromCache, call, response, error, e);
                // The error toast is shown only when a callback was given.
                if (callback != null) {
                    ToastUtils.showError();
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(boolean fromCache, CommentBackBean body, Request request, Response response) {
                if (callback != null) {
                    if (body == null) {
                        callback.onStart();
                    } else {
                        ToastUtils.showToast(R.string.successful);
                        // The server's values are written onto the passed-in notification, so the
                        // caller's own object is updated in place before onResult hands it back.
                        notification.time = body.time;
                        notification.id = body.commentId;
                        notification.animation = body.animation;
                        callback.onResult(notification);
                    }
                }
            }
        });
    }

    public void loadComments(HttpParams params, final LoadCallback callback) {
        ApiRequests.fetchComments(params, new GsonCallback<Comments>(BaApp.getAppContext(), Comments.class) {
            @Override
            public void handleError(boolean fromCache, Call call, Response response, ApiException error, Exception e) {
                super.handleError(fromCache, call, response, error, e);
                // Unlike sendComment, nothing here checks callback for null, so callers must pass
                // one.
                callback.onStart();
            }

            @Override
            public void onSuccess(boolean fromCache, Comments body, Request request, Response response) {
                if (body == null) {
                    callback.onStart();
                } else {
                    callback.onResult(body);
                }
            }

        });
    }
}
