/*
 * Loads one news article and prepares it for display. load first rejects an empty id (status 1) or
 * a missing network (status 0) through onMessage. Otherwise it preloads the detail ad slot and
 * wraps the callback-based HTTP request in an Observable. The callback gets onLoadStart on the
 * main thread, and the bean is enriched on an io thread with a database lookup and image
 * prefetching. The bean is then handed back on the main thread, or an error message with status 1
 * is sent instead. syncCommentStatus is a separate request that only writes a preference flag.
 */
package app.news;

import android.text.TextUtils;

import com.agila.ad.cache.CacheType;
import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.bean.news.detail.NewsDetailBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

public class NewsDetailRepository implements DataLoader<NewsDetailBean> {
    /**
     * Returns "" when the id is empty or no row matches, and otherwise the name of the first
     * matching row. It queries the database synchronously, so it must not run on the main thread.
     */
    private String getChannelName(String channelId) {
        String channelName = "";
        if (!TextUtils.isEmpty(channelId)) {
            // Selects rows from table "g" whose column "a" equals the channel id.
            String sql = new SqlBuilder("SELECT * FROM ", "g")
                    .where()
                    .equalTo("a", channelId)
                    .toSql();
            List<NewsChannelBean> list = DatabaseManager.getInstance()
                    .getDatabase(BaApp.getAppContext())
                    .query(sql, NewsChannelBean.class);
            if (list != null && !list.isEmpty()) {
                channelName = list.get(0).name;
            }
        }
        return channelName;
    }

    @Override
    public Subscription load(final ListCallback<NewsDetailBean> callback, final String newsId) {
        Subscription subscription = null;
        // Both early branches return null without starting a request.
        if (TextUtils.isEmpty(newsId)) {
            callback.onMessage("新闻不存在", 1);
        } else if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            callback.onMessage("网络错误", 0);
        } else {
            // The ad slot is preloaded before the request starts, so the ad can be ready when the
            // article arrives.
            AdManager2.getInstance()
                    .getSlot(BaApp.getAppContext(), CacheType.AD_DETAIL)
                    .preload();
            subscription = Observable.create(new Observable.OnSubscribe<NewsDetailBean>() {
                @Override
                public void call(final Subscriber<? super NewsDetailBean> subscriber) {
                    HttpParams params = new HttpParams();
                    params.put("news_id", newsId);
                    ApiRequests.fetchNewsDetail(params, new GsonCallback<NewsDetailBean>(BaApp.getAppContext(), NewsDetailBean.class, false, true) {
                        @Override
                        public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception ex) {
                            super.handleError(fromCache, call, response, e, ex);
                            // Every failure reaches the chain as the same generic exception, so
                            // onError below gets only this message.
                            subscriber.onError(new Exception("请求失败"));
                        }

                        @Override
                        public void onSuccess(boolean fromCache, NewsDetailBean newsDetailBean, Request request, Response response) {
                            // onCompleted directly follows onNext, so the chain expects a single
                            // item per request.
                            subscriber.onNext(newsDetailBean);
                            subscriber.onCompleted();
                        }
                    });
                }
            })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            callback.onLoadStart();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Action1<NewsDetailBean>() {
                        @Override
                        public void call(NewsDetailBean bean) {
                            // A null bean is passed through unchanged, and the presenter then
                            // shows code 4.
                            if (bean != null) {
                                bean.channel = getChannelName(bean.channelId);
                                // Images are prefetched only when the configured count is
                                // positive, and tempInitImage = 1 records that this happened.
                                if (AppConfig.getInstance().getInitImageCount() > 0) {
                                    WebViewHelper.prefetchImages(bean);
                                    bean.tempInitImage = 1;
                                }
                                bean.isFavorite = WebViewHelper.isFavorite(bean);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<NewsDetailBean>() {
                        // onLoadEnd runs before onNewData, so the loading state ends before
                        // content is shown.
                        void deliver(NewsDetailBean bean) {
                            callback.onLoadEnd();
                            callback.onNewData(bean);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only the onNext path calls onLoadEnd. The message joins the
                            // localized text with the exception's toString, and status 1 makes the
                            // presenter show code 2.
                            callback.onMessage(e.getLocalizedMessage() + "\n" + e, 1);
                        }

                        @Override
                        public void onNext(NewsDetailBean detailBean) {
                            deliver(detailBean);
                        }
                    });
        }
        // Null unless the request was started.
        return subscription;
    }

    /**
     * Runs a notification check only when reporting is enabled and a stored id
     * exists (-1 means none). A response whose "status" is 1 sets "c_s_r_t". A missing status
     * counts as 0, and unparseable text is only logged.
     */
    @Override
    public void syncCommentStatus() {
        if (AppConfig.getInstance().isLoggedIn()) {
            int id = AppPreferences.getInstance().getInt("n_n_i", -1);
            if (id >= 0) {
                ApiRequests.checkNotifications("" + id, new StringCallback(BaApp.getAppContext()) {
                    @Override
                    public void onSuccess(boolean fromCache, String s, Request request, Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int status = json.optInt("status", 0);
                                if (status == 1) {
                                    // The flag is only ever set to true here and never cleared.
                                    AppPreferences.getInstance().setBoolean("c_s_r_t", true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }
}
