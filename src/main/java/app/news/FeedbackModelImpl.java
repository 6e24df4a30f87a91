/*
 * Serializes a NewsFeedbackBean to JSON and posts it, reporting start, then success through
 * onNewData(null) or failure through onMessage(null, -1).
 */
package app.news;

import android.text.TextUtils;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.feedback.NewsFeedbackBean;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

public class FeedbackModelImpl implements FeedbackModel {

    @Override
    public void submitFeedback(final ListCallback<String> callback, NewsFeedbackBean bean) {
        callback.onLoadStart();
        String json = new JsonHelper<NewsFeedbackBean>().toJson(bean);
        // An empty serialization fails at once with the same onMessage(null, -1) that a network
        // error gives, so the presenter cannot tell the two apart.
        if (TextUtils.isEmpty(json)) {
            callback.onMessage(null, -1);
            return;
        }
        ApiRequests.postFeedback(json, new GsonCallback<String>(BaApp.getAppContext(), String.class) {

            @Override
            public void onSuccess(boolean fromCache, String s, Request request, Response response) {
                // The response body is dropped; only the fact of success is passed on.
                callback.onNewData(null);
            }

            @Override
            public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception ex) {
                super.handleError(fromCache, call, response, e, ex);
                callback.onMessage(null, -1);
            }
        });
    }

}
