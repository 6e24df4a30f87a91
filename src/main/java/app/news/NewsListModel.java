/*
 * Loads pages of saved news from the local database, falling back to the favorites API when a page
 * is empty, deletes checked favorites locally and on the server, and uploads cached items in
 * batches. loadNewsList and deleteFavorites each wrap their work in an Observable that runs on the
 * computation scheduler and delivers on the main thread, to a ListCallback or to the presenter
 * contract. syncFavorites drives CacheSyncAction on a worker of its own. The fromCache field
 * carries the data source from producer to subscriber, and deleteLocal is the shared way to drop
 * an item's cached rows.
 */
package app.news;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.favorite.FavoriteDeleteIds;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

/*
 * 新闻列表模型处理类
 */
public class NewsListModel implements NewsListRepository<List<NewsListBean>> {

    /**
     * Set by the constructor. deleteFavorites and CacheSyncAction call back into it, and both check
     * it for null first.
     */
    private NewsPagePresenterContract view;
    /**
     * Written by the loadNewsList producer, true for a database page and false for a network page,
     * and read when onNext or onError runs on the main thread; it starts false, so an error before
     * either write reports code 1.
     */
    private boolean fromCache = false;

    public NewsListModel(NewsPagePresenterContract view) {
        this.view = view;
    }

    @Override
    public Subscription syncFavorites() {
        // A dedicated worker lets CacheSyncAction reschedule itself, and returning it as the
        // Subscription lets the caller stop the sync by unsubscribing.
        Scheduler.Worker inner = Schedulers.computation().createWorker();
        CacheSyncAction action = new CacheSyncAction(inner, view, this);
        inner.schedule(action);
        return inner;
    }

    @Override
    public Subscription loadNewsList(final ListCallback<List<NewsListBean>> callback, final long index, final boolean isRefresh) {
        Observable.OnSubscribe<List<NewsListBean>> onSubscribe = new Observable.OnSubscribe<List<NewsListBean>>() {
            @Override
            public void call(Subscriber<? super List<NewsListBean>> subscriber) {
                // index is narrowed to int for the local query, while the network fallback below
                // sends the full long value as last_id.
                String sql = new SqlBuilder("SELECT * FROM ", "h")
                        .orderBy()
                        .orderByDesc("f")
                        .limit((int) index, 20)
                        .toSql();
                List<NewsListBean> list = DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).query(sql, NewsListBean.class);
                // The network is tried only when the local page is empty, a network is available
                // and the user is logged in; otherwise even a null or empty local list goes down
                // the database branch.
                if ((list == null || list.isEmpty()) && NetworkUtils.isNetworkAvailable(BaApp.getAppContext()) && AppConfig.getInstance().isLoggedIn()) {
                    HttpParams params = new HttpParams();
                    // Inside this branch the list is already empty, so the choice rests on
                    // isRefresh alone: a refresh sends an empty last_id, a later page sends index,
                    // e.g. 40 becomes "40".
                    if (isRefresh && (list == null || list.isEmpty())) {
                        params.put("last_id", "");
                    } else {
                        params.put("last_id", index + "");
                    }
                    ApiRequests.fetchFavorites(params, new GsonCallback<List<NewsListBean>>(BaApp.getAppContext(), new TypeToken<List<NewsListBean>>() {
                    }) {

                        @Override
                        public void handleError(boolean fromCache, Call call, Response response, ApiException exception, Exception ex) {
                            super.handleError(fromCache, call, response, exception, ex);
                            // The failure goes straight to the callback with code 1 rather than
                            // through the subscriber, so onLoadEnd and onDataLoaded are not called
                            // for it.
                            subscriber.onCompleted();
                            callback.onMessage("请求失败", 1);
                        }

                        @Override
                        public void onSuccess(boolean fromCache, List<NewsListBean> list, Request request, Response response) {
                            // Marks the page as network data before onNext so the subscriber
                            // passes isCache false.
                            NewsListModel.this.fromCache = false;
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        }
                    });

                } else {
                    // Images and videos for the page come from one IN query each on column a,
                    // matched to items in memory; an empty list yields "()" and a null list an
                    // empty string, and the attach helpers return early on null, so onNext may
                    // deliver null or an empty list.
                    String imageSql = new SqlBuilder("SELECT * FROM ", "i")
                            .where()
                            .inList("a", buildIdList(list))
                            .toSql();
                    List<ImageEntry> images = DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).query(imageSql, ImageEntry.class);
                    attachImages(list, images);
                    String videoSql = new SqlBuilder("SELECT * FROM ", "j")
                            .where()
                            .inList("a", buildIdList(list))
                            .toSql();
                    List<VideoEntry> videos = DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).query(videoSql, VideoEntry.class);
                    attachVideos(list, videos);
                    // Set before onNext so the subscriber reports this page with isCache true.
                    NewsListModel.this.fromCache = true;
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                }
            }
        };
        Subscriber<List<NewsListBean>> subscriber = new Subscriber<List<NewsListBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Exceptions from the producer land here, with code 2 when the last page came from
                // the database and 1 otherwise.
                callback.onMessage("请求失败", fromCache ? 2 : 1);
            }

            @Override
            public void onNext(List<NewsListBean> list) {
                // onLoadEnd comes before onDataLoaded, and only delivered pages reach it.
                callback.onLoadEnd();
                callback.onDataLoaded(list, fromCache);
            }
        };
        // The producer runs on the computation scheduler and the callbacks on the main thread; the
        // returned Subscription lets the caller cancel delivery.
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Only items with isCheck set are removed. Those with collect_id > 0 first need a server
     * uncollect. Emits true when removal happened and false otherwise, and the result drives
     * view.onFavoritesDeleted.
     */
    @Override
    public Subscription deleteFavorites(final List<NewsListBean> list) {
        Observable.OnSubscribe<Boolean> onSubscribe = new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // A null or empty input emits false without touching the database or the network.
                if (list == null || list.isEmpty()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                } else {
                    final int size = list.size();
                    final List<NewsListBean> favoriteList = new ArrayList<>();
                    final List<NewsListBean> normalList = new ArrayList<>();
                    // For example, checked items with collect_id 7, 0 and 3 give favoriteList with
                    // 7 and 3 and normalList with the 0 item; unchecked items go to neither list.
                    for (int i = 0; i < size; i++) {
                        NewsListBean news = list.get(i);
                        if (news.isCheck) {
                            if (news.collect_id > 0) {
                                favoriteList.add(news);
                            } else {
                                normalList.add(news);
                            }
                        }
                    }
                    if (favoriteList.isEmpty() && normalList.isEmpty()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    } else if (favoriteList.isEmpty()) {
                        // With no server favorites, the local-only items are deleted on the
                        // computation thread and true is emitted without a network call.
                        deleteLocal(normalList);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } else {
                        // The request carries the collect ids as strings, e.g. collect_id 7 is
                        // added as "7".
                        FavoriteDeleteIds ids = new FavoriteDeleteIds();
                        ids.ids = new ArrayList<>();
                        int favoriteSize = favoriteList.size();
                        for (int i = 0; i < favoriteSize; i++) {
                            NewsListBean news = favoriteList.get(i);
                            ids.ids.add(news.collect_id + "");
                        }
                        String json = new JsonHelper<FavoriteDeleteIds>().toJson(ids);
                        if (TextUtils.isEmpty(json)) {
                            subscriber.onNext(false);
                            subscriber.onCompleted();
                        } else {
                            ApiRequests.uncollect(json, new GsonCallback<String>(BaApp.getAppContext(), String.class) {

                                @Override
                                public void onSuccess(boolean fromCache, String s, Request request, Response response) {
                                    // On success both the uncollected favorites and the
                                    // normalList rows are removed locally.
                                    deleteLocal(favoriteList);
                                    deleteLocal(normalList);
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception ex) {
                                    super.handleError(fromCache, call, response, e, ex);
                                    // A failed uncollect deletes nothing locally, including the
                                    // local-only items.
                                    subscriber.onNext(false);
                                    subscriber.onCompleted();
                                }
                            });
                        }
                    }
                }
            }
        };
        Subscriber<Boolean> subscriber = new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Producer exceptions still reach the view as a failed deletion.
                if (view != null) {
                    view.onFavoritesDeleted(false);
                }
            }

            @Override
            public void onNext(Boolean show) {
                if (view != null) {
                    view.onFavoritesDeleted(show);
                }
            }
        };
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Gives each news item a fresh mImageEntries list holding every image whose imageKey equals
     * the item's id, comparing list size times image count pairs; a null images list leaves
     * existing entries untouched.
     */
    private void attachImages(List<NewsListBean> list, List<ImageEntry> images) {
        if (images == null || list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            NewsListBean news = list.get(i);
            news.mImageEntries = new ArrayList<>();
            int len = images.size();
            for (int j = 0; j < len; j++) {
                ImageEntry image = images.get(j);
                if (news.id.equals(image.imageKey)) {
                    news.mImageEntries.add(image);
                }
            }
        }
    }

    /**
     * Same matching as attachImages, by videoKey into a fresh mVideoEntries list.
     */
    private void attachVideos(List<NewsListBean> list, List<VideoEntry> videos) {
        if (videos == null || list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            NewsListBean news = list.get(i);
            news.mVideoEntries = new ArrayList<>();
            int len = videos.size();
            for (int j = 0; j < len; j++) {
                VideoEntry video = videos.get(j);
                if (news.id.equals(video.videoKey)) {
                    news.mVideoEntries.add(video);
                }
            }
        }
    }

    /**
     * Builds an SQL IN list of double-quoted ids, e.g. ids 12 and 34 give ("12","34"); an empty
     * list gives () and null gives an empty string.
     */
    private String buildIdList(List<NewsListBean> list) {
        if (list == null) {
            return "";
        }
        int size = list.size();
        // The initial capacity is only a starting size; the builder grows as ids are appended.
        StringBuilder builder = new StringBuilder(list.size()).append("(");
        for (int i = 0; i < size; i++) {
            builder.append("\"" + list.get(i).id + "\"");
            if (i < (size - 1)) {
                builder.append(",");
            }
        }
        return builder.append(")").toString();
    }

    /**
     * For each item, deletes rows keyed by its id in h, i and j and sets column l to 0 in the
     * matching row of table a; the list must not be null since size() is read directly, and the
     * work runs on the caller's thread, the computation thread in deleteFavorites and
     * CacheSyncAction.
     */
    @Override
    public void deleteLocal(List<NewsListBean> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            NewsListBean news = list.get(i);
            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("h", "a=?", new String[]{news.id});
            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("i", "a=?", new String[]{news.id});
            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("j", "a=?", new String[]{news.id});
            ContentValues values = new ContentValues();
            values.put("l", 0);
            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).update("a", values, "a=?", new String[]{news.id});
        }
    }


    /**
     * Each pass reads the first 20 cached items, posts their id and ctime, and deletes them
     * locally on success. It reschedules itself while a full batch of 20 was read. Every stop path
     * unsubscribes the worker and calls view.onSyncFinished, which NewsPagePresenter answers with
     * refresh().
     */
    static class CacheSyncAction implements Action0 {
        private NewsPagePresenterContract view;
        private NewsListRepository model;
        private Scheduler.Worker worker;
        /**
         * Size of the batch read in the current pass; a value of 20 means more rows may remain, so
         * the action runs again.
         */
        private int count = 0;

        CacheSyncAction(Scheduler.Worker worker, NewsPagePresenterContract view, NewsListRepository model) {
            this.worker = worker;
            this.view = view;
            this.model = model;
        }

        @Override
        public void call() {
            // Query the first 20 of news items in the cache
            String sql = new SqlBuilder("SELECT * FROM ", "h")
                    .orderBy()
                    .orderByDesc("f")
                    .limit(0, 20)
                    .toSql();
            final List<NewsListBean> cached = DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).query(sql, NewsListBean.class);
            // Stops with nothing uploaded when the cache is empty, there is no network or the user
            // is not logged in.
            if (cached == null || cached.isEmpty() || !NetworkUtils.isNetworkAvailable(BaApp.getAppContext()) || !AppConfig.getInstance().isLoggedIn()) {
                worker.unsubscribe();
                if (view != null) {
                    view.onSyncFinished();
                }
                return;
            }
            count = cached.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < count; i++) {
                NewsListBean newsListBean = cached.get(i);
                // isCheck is set on each uploaded item, though deleteLocal removes rows by id
                // whatever this flag holds.
                newsListBean.isCheck = true;
                JSONObject object = new JSONObject();
                try {
                    // Each entry carries news_id and ctime; putOpt skips a null key or value
                    // instead of writing it, so such an item is sent as a smaller object.
                    object.putOpt("news_id", newsListBean.id);
                    object.putOpt("ctime", newsListBean.time);
                } catch (JSONException exception) {
                    // A put failure calls onSyncFinished but the loop continues, and the object is
                    // still appended.
                    if (view != null) {
                        view.onSyncFinished();
                    }
                    exception.printStackTrace();
                }
                array.put(object);
            }
            String json = array.toString();
            if (TextUtils.isEmpty(json)) {
                if (count >= 20) {
                    worker.schedule(this);
                }
                return;
            }
            ApiRequests.postCollect(json, new GsonCallback<String>(BaApp.getAppContext(), String.class) {

                @Override
                public void onSuccess(boolean fromCache, String s, Request request, Response response) {
                    Observable.OnSubscribe<Boolean> onSubscribe = new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber) {
                            if (model != null) {
                                // Deletion runs in its own Observable on the computation scheduler
                                // after the upload succeeds, so local rows are removed only once
                                // the server has accepted them.
                                model.deleteLocal(cached);
                            }
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    };
                    Subscriber<Boolean> subscriber = new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An exception from deleteLocal stops the sync and still leads to
                            // onSyncFinished.
                            worker.unsubscribe();
                            if (view != null) {
                                view.onSyncFinished();
                            }
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // A full batch of 20 schedules another pass on the same worker; a
                                // smaller batch, e.g. 7 rows, means the cache is drained and the
                                // sync ends.
                                if (count >= 20) {
                                    worker.schedule(CacheSyncAction.this);
                                } else {
                                    worker.unsubscribe();
                                    if (view != null) {
                                        view.onSyncFinished();
                                    }
                                }
                            } else {
                                worker.unsubscribe();
                                if (view != null) {
                                    view.onSyncFinished();
                                }
                            }
                        }
                    };
                    // There is no observeOn, so onNext and onSyncFinished run on the computation
                    // thread.
                    Observable.create(onSubscribe)
                            .subscribeOn(Schedulers.computation())
                            .subscribe(subscriber);
                }

                @Override
                public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception ex) {
                    super.handleError(fromCache, call, response, e, ex);
                    // A failed upload leaves the batch in the cache and stops the sync.
                    worker.unsubscribe();
                    if (view != null) {
                        view.onSyncFinished();
                    }
                }
            });
        }
    }

}
