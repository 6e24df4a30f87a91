/*
 * Runs two RxJava pipelines: an update check whose result is stored in AppConfig, and a cache-size
 * lookup formatted for display. The update path reports progress and completion through the
 * UpdatePresenterContract given to the constructor. The cache-size path reports through the
 * LoadStateListener passed to each call. Each method subscribes at once and returns the
 * Subscription so the caller can cancel it, and every call into the possibly null view checks it
 * first.
 */
package app.news;

import android.text.format.Formatter;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.app.Update;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

public class AppDataLoaderImpl implements AppDataLoader {

    private UpdatePresenterContract view;

    public AppDataLoaderImpl(UpdatePresenterContract view) {
        this.view = view;
    }

    @Override
    public Subscription loadUpdate() {
        // Wraps the callback-based fetch in an Observable so progress and completion go through
        // one subscriber; because subscribeOn uses the main thread, the request is started from
        // there.
        return Observable.create(new Observable.OnSubscribe<Update>() {
            @Override
            public void call(final Subscriber<? super Update> subscriber) {
                ApiRequests.fetchUpdate(new GsonCallback<Update>(BaApp.getAppContext(), Update.class) {

                    @Override
                    public void onSuccess(boolean fromCache, Update result, Request request, Response response) {
                        // A successful fetch emits once and completes, so onNext stores the update
                        // before onCompleted hides progress and finishes.
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void handleError(boolean fromCache, Call call, Response response, ApiException apiException, Exception e) {
                        // The error path does not signal the subscriber; it hides progress and
                        // finishes directly, so the view reaches the same end state as on success.
                        super.handleError(fromCache, call, response, apiException, e);

                        if (view != null) {
                            view.hideProgress();
                            view.finishUpdate();
                        }
                    }
                });
            }
        })
                .doOnSubscribe(new Action0() {

                    @Override
                    public void call() {
                        // Runs when subscribe is called, before the fetch starts, so the progress
                        // indicator shows first.
                        if (view != null) {
                            view.showProgress();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Update>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideProgress();
                            view.finishUpdate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgress();
                            view.finishUpdate();
                        }
                    }

                    @Override
                    public void onNext(Update update) {
                        handleUpdate(update);
                    }

                    private void handleUpdate(Update update) {
                        AppConfig.getInstance().setUpdate(update);
                    }
                });
    }

    @Override
    public Subscription loadCacheSize(final LoadStateListener listener) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on an io thread; the result is delivered on the main thread. For
                // example, 2048000 bytes shows as about 2 MB.
                long cacheSize = CacheManager.getCacheSize();
                String size = Formatter.formatFileSize(BaApp.getAppContext(), cacheSize);
                subscriber.onNext(size);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits below subscribeOn, so onStart runs on the calling
                        // thread at subscribe time, before the io work begins.
                        listener.onStart();
                    }
                })
                .subscribe(new Subscriber<String>() {
                    // A good result is reported only through onMessage; onEnd is sent only on
                    // error, so the listener must not wait for onEnd after success.
                    @Override public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        listener.onEnd();
                    }

                    @Override
                    public void onNext(String size) {
                        handleCacheSize(size);
                    }

                    private void handleCacheSize(String size) {
                        listener.onMessage(size);
                    }
                });
    }
}
