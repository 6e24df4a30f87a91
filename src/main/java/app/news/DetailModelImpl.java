package app.news;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import okhttp3.Request;
import okhttp3.Response;

public class DetailModelImpl implements DetailModel {

    @Override
    public void requestDetail(HttpParams params, final ListCallback callback) {
        // Only onSuccess is overridden, so no failure is forwarded to callback.
        ApiRequests.fetchNewsDetailByV3(params, new GsonCallback<NewsDetailBean>(BaApp.getAppContext(), NewsDetailBean.class) {
            @Override
            public void onSuccess(boolean fromCache, NewsDetailBean newsDetailBean, Request response, Response header) {
                callback.onDataLoaded(newsDetailBean, false);
            }
        });
    }

}
