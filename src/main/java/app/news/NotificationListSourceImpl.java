/*
 * Requests comment notifications page by page and reports to a ListCallback. The start signal is
 * sent synchronously, and results come later through the request callback. A load calls
 * onLoadStart, checks the network, then fetches 20 items after the given last id. markRead sends a
 * request and ignores the reply.
 */
package app.news;

import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.comment.CommentNotification;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class NotificationListSourceImpl implements NotificationListSource<List<CommentNotification>> {

    public void loadNotifications(final ListCallback<List<CommentNotification>> callback, String last) {
        // Called before the offline check, so the offline path gets a start and a level 0 message
        // but no onLoadEnd.
        callback.onLoadStart();
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            callback.onMessage("网络错误", 0);
        } else {
            HttpParams params = NewsParamsBuilder.create().withPage("20").withLastId(last).getParams();
            ApiRequests.fetchNotifications(params, new GsonCallback<List<CommentNotification>>(BaApp.getAppContext(), new TypeToken<List<CommentNotification>>() {}) {

                @Override
                public void handleError(boolean fromCache, Call call, Response response, ApiException error, Exception e) {
                    super.handleError(fromCache, call, response, error, e);
                    // A failed request reports level 1 without calling onLoadEnd.
                    callback.onMessage("请求失败", 1);
                }

                @Override
                public void onSuccess(boolean fromCache, List<CommentNotification> body, Request request, Response response) {
                    callback.onLoadEnd();
                    // The body is passed on even when null or empty; the presenter maps both cases
                    // to its no-data state.
                    callback.onNewData(body);
                }
            });
        }
    }

    @Override
    public void markRead(String id) {
        // The caller is told nothing about the outcome; errors are left to the base
        // StringCallback.
        ApiRequests.markNotificationRead(id, new StringCallback(BaApp.getAppContext()) {
            @Override
            public void onSuccess(boolean fromCache, String body, Request request, Response response) {
                //标记已读成功
            }
        });
    }
}
