/*
 * Task that requests ten hot words and, when the response string is non-empty, stores it in
 * preferences under "h_k_w".
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;
import okhttp3.Request;
import okhttp3.Response;

public final class HotWordFetchTask extends BaseContextTask{

    public HotWordFetchTask(Context ctx) {
        super(ctx);
    }

    @Override
    public void run(final TaskCallback callback) {
        ApiRequests.fetchHotwords(NewsParamsBuilder.create()
                .withSize("10")
                .getParams(), new StringCallback(context) {
            @Override
            public void onSuccess(boolean fromCache, String resp, Request request, Response response) {
                // onComplete runs before the empty check, so an empty response still reports
                // completion. Under ThrottledTask, that records the run time.
                callback.onComplete();
                if (!TextUtils.isEmpty(resp)) {
                    AppPreferences.getInstance().setString("h_k_w", resp);
                }

            }
        });
    }
}
