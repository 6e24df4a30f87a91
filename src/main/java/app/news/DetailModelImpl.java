/*
 * Fetches a news detail through ApiRequests and forwards the parsed NewsDetailBean, or null on
 * error, to the given ListCallback with isCache false.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DetailModelImpl implements DetailModel {

    @Override
    public void requestDetail(HttpParams params, final ListCallback callback) {
        // A failure hands null on, which the presenter's view takes as "load failed".
        ApiRequests.fetchNewsDetailByV3(params, new GsonCallback<NewsDetailBean>(BaApp.getAppContext(), NewsDetailBean.class) {
            @Override
            public void onSuccess(boolean fromCache, NewsDetailBean newsDetailBean, Request request, Response response) {
                callback.onDataLoaded(newsDetailBean, false);
            }

            @Override
            public void handleError(boolean fromCache, Call call, Response response, ApiException apiException, Exception e) {
                // The superclass error handling runs before the callback is told, so its effects
                // come first; both paths pass false as the cache flag whatever fromCache says.
                super.handleError(fromCache, call, response, apiException, e);
                callback.onDataLoaded(null, false);
            }
        });
    }

}
