/*
 * loadNewsList checks connectivity, picks an endpoint by loadType, and returns the subscription of
 * a freshly built Observable, or null when no request starts. Each Observable calls
 * onPageLoadStarted on subscribe, checks connectivity again, then fires the request. Its callback
 * writes the page and data to the view, tags beans with a dispatch id when one comes back, and
 * ends the subscriber. Failures travel through subscriber.onError to the inner Subscriber, which
 * reports failure code 1. Going offline is reported directly with code 0. The two private builders
 * differ only in the request they send.
 */
package app.news;

import android.text.TextUtils;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.list.NewsList;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

/**
 * loadType 1 runs a search request, loadType 2 fetches a topic, and any other value only reports a
 * page error. Results reach the view directly from the network callback, not through onNext, and
 * not at all once the returned subscription is unsubscribed.
 */
public class NewsListLoaderImpl<T> implements NewsListLoader<T> {

    /**
     * Builds and subscribes at once, so the request starts as soon as the main-thread scheduler
     * runs the subscription.
     */
    private Subscription subscribeNewsList(final PagedListView<T> view, final HttpParams httpParams, final int page, final boolean isRefresh) {
        return Observable.create(

                new Observable.OnSubscribe<List<NewsListBean>>() {

                    @Override
                    public void call(final Subscriber<? super List<NewsListBean>> subscriber) {

                        // Connectivity can change between loadNewsList's check and this point, so
                        // it is checked again. This path reports code 0 itself and unsubscribes
                        // without onError, so the code 1 failure below is not also sent.
                        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                            view.onPageLoadFailed("网络错误", 0, page);
                            subscriber.unsubscribe();
                        } else {

                            ApiRequests.fetchTopic(
                                    httpParams,
                                    new GsonCallback<NewsList>(
                                            BaApp.getAppContext(),
                                            NewsList.class
                                    ) {
                                        @Override
                                        public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception ex) {
                                            // The parent handler runs before the cancellation
                                            // check, so its own error handling happens even for a
                                            // cancelled load.
                                            super.handleError(fromCache, call, response, e, ex);
                                            // A cancelled load reports nothing.
                                            if (subscriber.isUnsubscribed()) {
                                                return;
                                            }
                                            // This message is not shown. The inner Subscriber's
                                            // onError sends its own fixed message, code 1 and the
                                            // page to the view.
                                            subscriber.onError(new Exception("请求失败"));
                                        }

                                        @Override
                                        public void onSuccess(boolean fromCache, NewsList list, Request request, Response response) {
                                            if (subscriber.isUnsubscribed()) {
                                                return;
                                            }
                                            // A null response and an empty bean list are treated
                                            // the same way, by the else branch below.
                                            if (list != null && !CollectionUtils.isEmpty(list.beanList)) {
                                                // A non-empty dispatchId is copied to groupKey on
                                                // every bean. For example, dispatchId "d7" with
                                                // three beans gives all three groupKey "d7".
                                                // Otherwise the beans are passed on unchanged.
                                                if (TextUtils.isEmpty(list.dispatchId)) {
                                                    view.onPageLoadFinished(page);
                                                    // The order is onPageLoadFinished, then the data,
                                                    // then completion. The cast is unchecked because of
                                                    // erasure, so T must be a list type that can hold
                                                    // these beans.
                                                    view.onDataLoaded((T) list.beanList, isRefresh);
                                                    subscriber.onCompleted();
                                                } else {
                                                    int size = list.beanList.size();
                                                    for (int i = 0; i < size; i++) {
                                                        list.beanList.get(i).groupKey = list.dispatchId;
                                                    }
                                                    view.onPageLoadFinished(page);
                                                    view.onDataLoaded((T) list.beanList, isRefresh);
                                                    subscriber.onCompleted();
                                                }
                                            } else {
                                                view.onPageLoadFinished(page);
                                                // An empty page passes null data, still with
                                                // onPageLoadFinished first, so the view can tell
                                                // that no items came back for this page.
                                                view.onDataLoaded(null, isRefresh);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    });
                        }
                    }
                })

                .doOnSubscribe(new Action0() {
                    // doOnSubscribe runs before the OnSubscribe body, so onPageLoadStarted comes
                    // before the network check. An offline page therefore sees started, then
                    // failed.
                    @Override
                    public void call() {
                        view.onPageLoadStarted(page);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NewsListBean>>() {
                    public void onListLoaded(List<NewsListBean> list) {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only from handleError. Reports code 1 with the same page number
                        // the load was started with.
                        view.onPageLoadFailed("请求失败", 1, page);
                    }

                    @Override
                    public void onNext(List<NewsListBean> list) {
                        onListLoaded(list);

                    }
                });
    }


    /**
     * Same flow and reporting as subscribeNewsList, but the request goes to searchNews. loadType 1
     * routes here.
     */
    private Subscription subscribeNewsListSecondary(final PagedListView<T> view, final HttpParams httpParams, final int page, final boolean isRefresh) {
        return Observable.create(
                new Observable.OnSubscribe<List<NewsListBean>>() {

                    @Override
                    public void call(final Subscriber<? super List<NewsListBean>> subscriber) {

                        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                            view.onPageLoadFailed("网络错误", 0, page);
                            subscriber.unsubscribe();
                        } else {
                            ApiRequests.searchNews(
                                    httpParams,
                                    new GsonCallback<NewsList>(
                                            BaApp.getAppContext(),
                                            NewsList.class
                                    ) {
                                        @Override
                                        public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception ex) {
                                            super.handleError(fromCache, call, response, e, ex);
                                            // As above, a cancelled search reports nothing to the
                                            // view.
                                            if (subscriber.isUnsubscribed()) {
                                                return;
                                            }
                                            subscriber.onError(new Exception("请求失败"));
                                        }

                                        @Override
                                        public void onSuccess(boolean fromCache, NewsList list, Request request, Response response) {
                                            if (subscriber.isUnsubscribed()) {
                                                return;
                                            }
                                            // Same tagging and delivery as the topic callback: a
                                            // dispatch id becomes every bean's groupKey, and an
                                            // empty result delivers null data.
                                            if (list != null && !CollectionUtils.isEmpty(list.beanList)) {
                                                if (TextUtils.isEmpty(list.dispatchId)) {
                                                    view.onPageLoadFinished(page);
                                                    view.onDataLoaded((T) list.beanList, isRefresh);
                                                    subscriber.onCompleted();
                                                } else {
                                                    int size = list.beanList.size();
                                                    for (int i = 0; i < size; i++) {
                                                        list.beanList.get(i).groupKey = list.dispatchId;
                                                    }
                                                    view.onPageLoadFinished(page);
                                                    view.onDataLoaded((T) list.beanList, isRefresh);
                                                    subscriber.onCompleted();
                                                }
                                            } else {
                                                view.onPageLoadFinished(page);
                                                view.onDataLoaded(null, isRefresh);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    });
                        }

                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.onPageLoadStarted(page);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NewsListBean>>() {
                    public void onListLoaded(List<NewsListBean> list) {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onPageLoadFailed("请求失败", 1, page);
                    }

                    @Override
                    public void onNext(List<NewsListBean> list) {
                        onListLoaded(list);

                    }
                });
    }

    @Override
    public Subscription loadNewsList(PagedListView<T> view, HttpParams httpParams, int loadType, int page, boolean isRefresh) {
        Subscription subscription = null;
        // Offline reports code 0 and returns null, so callers must accept a null subscription.
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            view.onPageLoadFailed("网络错误", 0, page);
        } else {
            // The page number is passed through unchanged; advancing pages is left to the caller.
            switch (loadType) {
                case 1:
                    subscription = subscribeNewsListSecondary(view, httpParams, page, isRefresh);
                    break;
                case 2:
                    subscription = subscribeNewsList(view, httpParams, page, isRefresh);
                    break;
                default:
                    // An unknown loadType ends the page without data or a start callback, and
                    // returns null.
                    view.onPageLoadFinished(page);
            }
        }
        return subscription;
    }
}
