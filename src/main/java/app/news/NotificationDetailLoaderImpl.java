/*
 * Fetches the related notifications for one id as an Rx stream that only schedules the work and
 * routes errors. Data reaches the ListCallback directly from the request callback. The request
 * carries id, last_id and a page size of 20. onLoadStart fires on the main thread when the
 * subscription is made, and the request is started on an io thread. Failed requests go to
 * onMessage with level 1, and a missing network goes there with level 0 through onError.
 */
package app.news;

import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.comment.CommentNotificationDetail;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class NotificationDetailLoaderImpl implements NotificationDetailLoader {

    @Override
    public Subscription loadDetail(final ListCallback callback, final String id, final String last) {
        Observable<CommentNotificationDetail> commentsObservable = Observable.create(new Observable.OnSubscribe<CommentNotificationDetail>() {
            @Override
            public void call(final Subscriber<? super CommentNotificationDetail> subscriber) {
                // With no network, the stream ends in onError, which gives the callback level 0
                // on the main thread.
                if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                    subscriber.onError(new Exception("网络错误"));
                } else {
                    HttpParams params = new HttpParams();
                    params.put("last_id", last);
                    params.put("pn", "20");
                    params.put("id", id);
                    // Unlike CommentsLoaderImpl, the body is passed on as it is, even when null,
                    // and the presenter decides how to show it.
                    ApiRequests.fetchRelatedNotifications(params, new GsonCallback<CommentNotificationDetail>(BaApp.getAppContext(), new TypeToken<CommentNotificationDetail>() {}) {
                        @Override
                        public void handleError(boolean fromCache, Call call, Response response, ApiException error, Exception e) {
                            super.handleError(fromCache, call, response, error, e);
                            // On a failed request the stream completes before onMessage runs;
                            // onLoadEnd is not called on this path.
                            subscriber.onCompleted();
                            callback.onMessage("请求失败", 1);
                        }

                        @Override
                        public void onSuccess(boolean fromCache, CommentNotificationDetail body, Request request, Response response) {
                            // onLoadEnd comes before onNewData, so the presenter hides its spinner
                            // before the view gets the rows.
                            callback.onLoadEnd();
                            callback.onNewData(body);
                            subscriber.onCompleted();
                        }

                    });
                }
            }

        });

        // The subscribeOn nearest the source wins, so call() runs on io.
        commentsObservable = commentsObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread because of the later subscribeOn, before call()
                        // starts on io.
                        callback.onLoadStart();
                    }
                });
        commentsObservable = commentsObservable.subscribeOn(AndroidSchedulers.mainThread());
        // Results reach the callback directly. The returned subscriber only handles stream errors,
        // such as no network, which it reports as level 0.
        return commentsObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommentNotificationDetail>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onMessage("请求失败", 0);
            }

            @Override
            public void onNext(CommentNotificationDetail comments) {

            }
        });
    }
}
