/*
 * Fetches news detail and recommendations over HTTP and parses them with Gson. Detail results go
 * to the NewsDetailPresenterContract given to the constructor, and only when it is not null.
 * Recommendation results go to the ResultCallback passed with each call. Both build their request
 * parameters from the news id through NewsParamsBuilder.
 */
package app.news;

import android.text.TextUtils;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsRecommendBean;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

public class NewsDataLoaderImpl implements NewsDataLoader<NewsRecommendBean, Comments> {

    private NewsDetailPresenterContract view;

    public NewsDataLoaderImpl(NewsDetailPresenterContract view) {
        this.view =view;
    }

    @Override
    public void loadNewsDetail(final String newsId) {
        // TextUtils.isEmpty is also true for null, so a null or empty id sends no request and the
        // view gets no callback at all.
        if (!TextUtils.isEmpty(newsId)) {
            HttpParams params = NewsParamsBuilder.create()
                    .withNewsId(newsId)
                    .getParams();

            ApiRequests.fetchNewsDetailByV3(
                    params,
                    new GsonCallback<NewsDetailBean>(BaApp.getAppContext(), NewsDetailBean.class) {

                        @Override
                        public void onSuccess(boolean fromCache, NewsDetailBean result, Request request, Response response) {
                            if (view != null) {
                                if (result != null) {
                                    // Favorite state is computed locally and written into the bean
                                    // before the view sees it; a null result skips this but is
                                    // still passed to showNewsDetail.
                                    result.isFavorite = WebViewHelper.isFavorite(result);
                                }

                                view.showNewsDetail(result);
                            }
                        }

                        @Override
                        public void handleError(boolean fromCache, Call call, Response response, ApiException apiException, Exception e) {
                            // After the base class handles the error, the view gets
                            // onNewsDetailError instead of any detail.
                            super.handleError(fromCache, call, response, apiException, e);

                            if (view != null) {
                                view.onNewsDetailError();
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void loadRecommend(String newsId, final ResultCallback<NewsRecommendBean> callback) {
        // Unlike loadNewsDetail, this has no empty-id check, so the request goes out with whatever
        // id is given.
        HttpParams params = NewsParamsBuilder.create()
                .withNewsId(newsId)
                .getParams();

        ApiRequests.fetchRecommend(
                params,
                new GsonCallback<NewsRecommendBean>(BaApp.getAppContext(), NewsRecommendBean.class) {

                    @Override
                    public void onSuccess(boolean fromCache, NewsRecommendBean result, Request request, Response response) {
                        callback.onResult(result);
                    }

                    @Override
                    public void handleError(boolean fromCache, Call call, Response response, ApiException apiException, Exception e) {
                        super.handleError(fromCache, call, response, apiException, e);

                        // Failures arrive as onResult(null), so the callback must treat null as
                        // having no recommendations.
                        callback.onResult(null);
                    }
                }
        );
    }
}
