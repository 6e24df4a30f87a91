/*
 * Keeps news items in a local database and sends collect and uncollect requests. Each operation is
 * wrapped in an Observable whose single emitted value becomes one listener call. saveNews writes
 * an item with its image and video entries unless an item with that id is already stored.
 * deleteNews removes rows for the id from the same three tables. collect and uncollect post the
 * given JSON and turn the reply into a status. When the listener is null, outcomes are dropped.
 */
package app.news;

import com.google.gson.reflect.TypeToken;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.favorite.FavoriteIds;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every operation runs on the io scheduler and reports to the optional listener on the main
 * thread.
 */
public class NewsCacheImpl implements NewsCache {

    /**
     * May be null; each subscriber checks it before reporting.
     */
    private NewsFavoritePresenterContract listener;

    public NewsCacheImpl(NewsFavoritePresenterContract mListener) {
        listener = mListener;
    }

    @Override
    public Subscription saveNews(final NewsListBean news) {
        Observable<Long> observable = Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                // Looking the id up in table h decides whether anything is written, so saving the
                // same item twice inserts it only once.
                String sql = new SqlBuilder("SELECT * FROM ", "h").where().equalTo("a", news.id).toSql();
                List<NewsListBean> listBeans = DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).query(sql, NewsListBean.class);
                // A null result and an empty result both mean the item is not stored yet.
                if (listBeans == null || listBeans.size() <= 0) {
                    DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).insert("h", news);

                    // Each image and video entry is stamped with the news id and channel before
                    // insertion, so the rows in i and j carry the owning item's id.
                    List<ImageEntry> items = news.mImageEntries;
                    if (!CollectionUtils.isEmpty(items)) {
                        for (ImageEntry image : items) {
                            image.imageKey = news.id;
                            image.channel = news.channelId;
                        }
                        DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).insert("i", items);
                    }
                    List<VideoEntry> videos = news.mVideoEntries;
                    if (!CollectionUtils.isEmpty(videos)) {
                        for (VideoEntry video : videos) {
                            video.videoKey = news.id;
                            video.channel = news.channelId;
                        }
                        DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).insert("j", videos);
                    }
                    // Both branches emit 1, so the listener hears success whether the item was new
                    // or already stored. Only an error in the stream leads to onError.
                    subscriber.onNext(1L);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(1L);
                    subscriber.onCompleted();
                }
            }

        });

        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    // A failed save reports false with a count of 0.
                    listener.onNewsSaved(false, 0);
                }
            }

            @Override
            public void onNext(Long l) {
                if (listener != null) {
                    // With 1 emitted, this becomes onNewsSaved(true, 1).
                    listener.onNewsSaved(l > 0, l);
                }
            }
        });

    }

    @Override
    public Subscription deleteNews(final String id) {
        Observable<Long> observable = Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                // Deletes the rows whose column a matches id from h, then i, then j.
                DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("h", "a=?", new String[]{id});
                DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("i", "a=?", new String[]{id});
                DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("j", "a=?", new String[]{id});
                // The emitted value is fixed at 1, so onNewsDeleted(true) follows whenever the
                // deletes did not throw.
                subscriber.onNext((long) 1);
                subscriber.onCompleted();
            }

        });

        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    // Errors call onUncollected(false), while success calls onNewsDeleted, a
                    // different listener method.
                    listener.onUncollected(false);
                }
            }

            @Override
            public void onNext(Long l) {
                if (listener != null) {
                    listener.onNewsDeleted(l > 0);
                }
            }
        });

    }

    @Override
    public Subscription collect(final String id, final String json) {
        Observable<Long> observable = Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                // The JSON body is sent. id is only compared against the response.
                ApiRequests.postCollect(json, new GsonCallback<List<FavoriteIds>>(BaApp.getAppContext(), new TypeToken<List<FavoriteIds>>() {}) {
                    @Override
                    public void handleError(boolean fromCache, Call call, Response response, ApiException error, Exception e) {
                        super.handleError(fromCache, call, response, error, e);
                        // A failed request emits 0, which the listener reports as not collected.
                        subscriber.onNext(0l);
                    }

                    @Override
                    public void onSuccess(boolean fromCache, List<FavoriteIds> body, Request request, Response response) {
                        if (body == null || body.isEmpty()) {
                            subscriber.onNext(0l);
                        } else {
                            // Only the first entry is checked. Its cId becomes the status when its
                            // id matches the requested id; otherwise the status stays 0. For
                            // example, id "5" with a first entry of id "5" and cId 12 leads to
                            // onCollected(true, 12).
                            FavoriteIds ids = body.get(0);
                            long status = 0;
                            if (id.equals(ids.id)) {
                                status = body.get(0).cId;
                            }
                            subscriber.onNext(status);
                        }
                        subscriber.onCompleted();
                    }

                });
            }
        });

        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCollected(false, 0);
                }
            }

            @Override
            public void onNext(Long status) {
                if (listener != null) {
                    // A status above 0 counts as collected; 0 or a negative value counts as not
                    // collected.
                    listener.onCollected(status > 0, status);
                }
            }
        });
    }

    @Override
    public Subscription uncollect(final String json) {
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Any successful reply counts as uncollected, whatever its body; only a request
                // error gives false.
                ApiRequests.uncollect(json, new GsonCallback<String>(BaApp.getAppContext(), String.class) {
                    @Override
                    public void handleError(boolean fromCache, Call call, Response response, ApiException error, Exception e) {
                        super.handleError(fromCache, call, response, error, e);
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onSuccess(boolean fromCache, String body, Request request, Response response) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                });
            }

        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors and failed requests both end in onUncollected(false).
                if (listener != null) {
                    listener.onUncollected(false);
                }
            }

            @Override
            public void onNext(Boolean status) {
                if (listener != null) {
                    // onUncollected receives the request result directly.
                    listener.onUncollected(status);
                }
            }
        });
    }
}
