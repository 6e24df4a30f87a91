/*
 * Wraps one comment-page request in an Rx Observable so the caller gets a Subscription. On
 * subscribe, onLoadStart fires and then the network is checked. With no network, the callback gets
 * message level 0. Otherwise a POST with news_id, last_id, prefer=later and a page size of 20 is
 * sent, and its outcome goes straight to the ListCallback. The Observable never emits an item; it
 * only completes, so results travel through the callback and not through the returned subscriber.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.comment.Comments;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class CommentsLoaderImpl implements CommentsLoader<Comments> {

    public Subscription loadCommentPage(final ListCallback<Comments> callback, final String id, final String last) {
        Observable<Comments> commentsObservable = Observable.create(new Observable.OnSubscribe<Comments>() {
            @Override
            public void call(final Subscriber<? super Comments> subscriber) {
                // The offline check runs before any request is built, so no request goes out
                // without a network.
                if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                    subscriber.onCompleted();
                    callback.onMessage("网络错误", 0);
                    subscriber.unsubscribe();
                } else {
                    HttpParams params = new HttpParams();
                    params.put("news_id", id);
                    params.put("prefer", "later");
                    params.put("last_id", last);
                    params.put("pn", "20");
                    ApiRequests.postUserComment(params, new GsonCallback<Comments>(BaApp.getAppContext(), Comments.class) {
                        @Override
                        public void handleError(boolean fromCache, Call call, Response response, ApiException error, Exception e) {
                            super.handleError(fromCache, call, response, error, e);
                            subscriber.onCompleted();
                            callback.onMessage("请求失败", 1);
                        }

                        @Override
                        public void onSuccess(boolean fromCache, Comments body, Request request, Response response) {
                            // A page with neither hots nor news counts as empty and is passed on
                            // as null, so the presenter sees the same value as for a missing body.
                            if (body == null || (CollectionUtils.isEmpty(body.hots) && CollectionUtils.isEmpty(body.news))) {
                                // In both branches onLoadEnd comes before onNewData, so the
                                // presenter hides its spinner before the view gets the page.
                                callback.onLoadEnd();
                                callback.onNewData(null);
                                subscriber.onCompleted();
                            } else {
                                callback.onLoadEnd();
                                callback.onNewData(body);
                                subscriber.onCompleted();
                            }
                        }

                    });
                }
            }

        });

        // doOnSubscribe runs when the subscription is made, before call() above, so onLoadStart
        // comes before the network check and any result.
        commentsObservable = commentsObservable
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        callback.onLoadStart();
                    }
                });
        // Subscribing on the main thread means call(), including the network check and starting
        // the request, runs on the main thread.
        commentsObservable = commentsObservable.subscribeOn(AndroidSchedulers.mainThread());
        return commentsObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Comments>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only errors raised inside the stream land here, as level 1. Failed requests are
                // reported from handleError instead.
                callback.onMessage("请求失败", 1);
            }

            @Override
            public void onNext(Comments comments) {
            }
        });
    }
}
