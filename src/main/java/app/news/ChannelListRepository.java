/*
 * Loads a channel's news list from the local cache or the server and writes fetched lists back,
 * reporting page progress to a PagedListView. loadLocal reads the channel's rows on an IO thread,
 * joins image, video and dislike rows to them by bean id through joinIds and the bind helpers,
 * then drops items whose style lacks the entries it needs. loadRemote checks connectivity, fetches
 * through ApiRequests and calls the view straight from the request callback, after dropping or
 * enriching items by style. saveList rewrites the channel in all four tables so that loadLocal can
 * rebuild the list. Each method returns its Subscription so the caller can cancel it.
 */
package app.news;

import android.text.TextUtils;

import com.agila.ad.cache.CacheType;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsList;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.dialog.bean.DisLikeBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

/**
 * Channel list repository. The local cache spans tables "a", "b", "e" and "k", all keyed by
 * channel, and remote lists come through ApiRequests.
 */
public class ChannelListRepository implements NewsListDataSource<List<NewsListBean>> {
    /**
     * Builds an SQL IN list of quoted ids and doubles embedded quotes: ids 12 and a"b give
     * ("12","a""b"). A null list gives "" and an empty list gives "()". The builder capacity is
     * only a size hint.
     */
    private String joinIds(List<NewsListBean> list) {
        String ids = "";
        if (list != null) {
            int SIZE = list.size();
            StringBuilder builder = new StringBuilder(list.size());
            builder.append("(");
            for (int i = 0; i < SIZE; i++) {
                // String.valueOf turns each id into text before the quotes are doubled, so the
                // quoting works the same whatever type the id field holds.
                String id = String.valueOf(list.get(i).id);
                builder.append("\"").append(id.replace("\"", "\"\"")).append("\"");
                // The comma goes after every id but the last, so ids 1, 2 and 3 give ("1","2","3")
                // with no trailing comma.
                if (i < SIZE - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");
            ids = builder.toString();
        }
        return ids;
    }

    /**
     * Gives every bean a fresh list of the images whose imageKey equals its id, in query order.
     * Cost is beans × images. When images is null, beans keep their existing lists. bean.id must
     * not be null.
     */
    private void bindImages(List<NewsListBean> list, List<ImageEntry> images) {
        if (images != null && list != null) {
            int s1 = list.size();
            for (int i = 0; i < s1; i++) {
                NewsListBean bean = list.get(i);
                // A new list is set even when nothing matches, so a bean with no image rows ends
                // with an empty list, and filterEmptyItems then treats it as having no images.
                bean.mImageEntries = new ArrayList<>();
                int s2 = images.size();
                for (int i2 = 0; i2 < s2; i2++) {
                    ImageEntry imageEntry = images.get(i2);
                    // bean.id is the receiver of equals, so an entry whose imageKey is null simply
                    // fails to match.
                    if (bean.id.equals(imageEntry.imageKey)) {
                        bean.mImageEntries.add(imageEntry);
                    }
                }
            }
        }
    }

    /**
     * Removes items in place and returns the same list. Styles 1000, 5000 and 5001 are always
     * dropped from cached lists. loadRemote resolves 1000 and 5000 per fetch.
     */
    private List<NewsListBean> filterEmptyItems(List<NewsListBean> list) {
        if (list != null) {
            List<NewsListBean> removeItems = new ArrayList<>();
            int SIZE = list.size();
            for (int i = 0; i < SIZE; i++) {
                NewsListBean bean = list.get(i);
                if (1000 == bean.style || 5000 == bean.style || 5001 == bean.style) {
                    removeItems.add(bean);
                }
                // drop items whose required image or video entries are missing
                switch (bean.getStyle()) {
                    // Style 6 needs at least one image.
                    case 6:
                        // For example, a style 6 bean whose image list is null or empty is
                        // removed, and a single image is enough to keep it.
                        if (CollectionUtils.isEmpty(bean.mImageEntries)) {
                            removeItems.add(bean);
                        }
                        break;
                    // These styles need both a video and an image.
                    case 7:
                    case 10:
                    case 12:
                    case 13:
                        // For example, a style 10 bean with two images and an empty video list is
                        // dropped, because one empty side is enough.
                        if (CollectionUtils.isEmpty(bean.mVideoEntries) || CollectionUtils.isEmpty(bean.mImageEntries)) {
                            removeItems.add(bean);
                        }
                        break;
                }
            }
            // A bean can be listed twice in removeItems; removeAll uses equals, so duplicates are
            // harmless.
            list.removeAll(removeItems);
        }
        return list;
    }

    /**
     * Same matching as bindImages, but by videoKey.
     */
    private void bindVideos(List<NewsListBean> beanList, List<VideoEntry> videos) {
        if (videos != null && beanList != null) {
            int s1 = beanList.size();
            for (int i = 0; i < s1; i++) {
                NewsListBean listBean = beanList.get(i);
                // As in bindImages, the list is replaced for every bean, so unmatched beans end
                // with an empty video list.
                listBean.mVideoEntries = new ArrayList<>();
                int s2 = videos.size();
                for (int j = 0; j < s2; j++) {
                    VideoEntry videoEntry = videos.get(j);
                    if (listBean.id.equals(videoEntry.videoKey)) {
                        listBean.mVideoEntries.add(videoEntry);
                    }
                }
            }
        }
    }

    /**
     * Same matching as bindImages, but by newsId.
     */
    private void bindDislikes(List<NewsListBean> beanList, List<DisLikeBean> dislikes) {
        if (dislikes != null && beanList != null) {
            int s1 = beanList.size();
            for (int i = 0; i < s1; i++) {
                NewsListBean listBean = beanList.get(i);
                // mDis is replaced the same way, so a bean with no dislike rows ends with an empty
                // list rather than its previous one.
                listBean.mDis = new ArrayList<>();
                int s2 = dislikes.size();
                for (int j = 0; j < s2; j++) {
                    DisLikeBean likeBean = dislikes.get(j);
                    if (listBean.id.equals(likeBean.newsId)) {
                        listBean.mDis.add(likeBean);
                    }
                }
            }
        }
    }

    /**
     * Reads the channel's cached rows, attaches images, videos and dislike entries, then filters.
     * With no rows, the list (null or empty) is emitted unfiltered.
     */
    @Override
    public Subscription loadLocal(final PagedListView<List<NewsListBean>> view, final int page, final String channelId, final boolean abFlag) {
        // The query work starts as soon as subscribe() runs at the end of this chain, so calling
        // loadLocal starts the load at once.
        return Observable
                .create(new Observable.OnSubscribe<List<NewsListBean>>() {
                    @Override
                    public void call(Subscriber<? super List<NewsListBean>> subscriber) {
                        String sql = new SqlBuilder("SELECT * FROM ", "a")
                                .where()
                                .equalTo("q", channelId)
                                .toSql();
                        // Database.query returns null when the query fails, and that null takes
                        // the empty branch below and reaches the view as a null list.
                        List<NewsListBean> list = DatabaseManager.getInstance()
                                .getDatabase(BaApp.getAppContext())
                                .query(sql, NewsListBean.class);
                        // The joins are skipped here, since an empty id list would yield "()".
                        if (CollectionUtils.isEmpty(list)) {
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        } else {
                            // The joins take their ids from the rows just loaded, so this order is
                            // fixed.
                            sql = new SqlBuilder("SELECT * FROM ", "b")
                                    .where()
                                    .inList("a", joinIds(list))
                                    .toSql();
                            // If this query fails and returns null, bindImages leaves the beans'
                            // image lists as the row query set them.
                            List<ImageEntry> images = DatabaseManager.getInstance()
                                    .getDatabase(BaApp.getAppContext())
                                    .query(sql, ImageEntry.class);
                            bindImages(list, images);
                            // joinIds is recomputed for each join table, and it gives the same
                            // text each time because binding sets only entry lists and never
                            // changes ids.
                            sql = new SqlBuilder("SELECT * FROM ", "e")
                                    .where()
                                    .inList("a", joinIds(list))
                                    .toSql();
                            List<VideoEntry> videos = DatabaseManager.getInstance()
                                    .getDatabase(BaApp.getAppContext())
                                    .query(sql, VideoEntry.class);
                            bindVideos(list, videos);
                            sql = new SqlBuilder("SELECT * FROM ", "k")
                                    .where()
                                    .inList("a", joinIds(list))
                                    .toSql();
                            List<DisLikeBean> dislikes = DatabaseManager.getInstance()
                                    .getDatabase(BaApp.getAppContext())
                                    .query(sql, DisLikeBean.class);
                            bindDislikes(list, dislikes);
                            // Filtering must follow binding, because styles 6 to 13 are judged by
                            // their attached entries.
                            subscriber.onNext(filterEmptyItems(list));
                            subscriber.onCompleted();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The later subscribeOn(mainThread) sits downstream of doOnSubscribe, so
                        // this runs on the main thread, while the earlier
                        // subscribeOn(Schedulers.io()), being nearest the source, keeps the
                        // database queries on the IO scheduler.
                        view.onPageLoadStarted(page);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NewsListBean>>() {
                    // observeOn(mainThread) delivers all three callbacks on the main thread, so
                    // the view is only touched there; onCompleted has nothing left to do because
                    // deliver has already ended the page load.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any database exception surfaces as status 1 for this page.
                        view.onPageLoadFailed("请求失败", 1, page);
                    }

                    @Override
                    public void onNext(List<NewsListBean> list) {
                        deliver(list);
                    }

                    private void deliver(List<NewsListBean> list) {
                        // Clears this page's loading status, then shows the list with cache =
                        // true.
                        view.onPageLoadFinished(page);
                        view.onDataLoaded(list, true);
                    }
                });
    }

    /**
     * Lists reach the view directly from onSuccess; the stream never emits onNext, so the
     * subscriber only maps failures to status 1. Offline, it reports status 0 and unsubscribes
     * without emitting anything.
     */
    @Override
    public Subscription loadRemote(final PagedListView<List<NewsListBean>> view, final CacheMode mode, final int page, final HttpParams params, final String channelId) {
        return Observable
                .create(new Observable.OnSubscribe<List<NewsListBean>>() {
                    @Override
                    public void call(final Subscriber<? super List<NewsListBean>> subscriber) {
                        // subscribeOn(mainThread) runs this check and the fetchNewsList call on
                        // the main thread, and with no observeOn the view calls below run on
                        // whichever thread invokes the GsonCallback methods.
                        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                            view.onPageLoadFailed("网络错误", 0, page);
                            subscriber.unsubscribe();
                        } else {
                            // params and mode go to ApiRequests unchanged, and each onSuccess
                            // passes its fromCache flag on to the view.
                            ApiRequests.fetchNewsList(params, mode, new GsonCallback<NewsList>(BaApp.getAppContext(), NewsList.class) {
                                @Override
                                public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception ex) {
                                    // super.handleError runs first, then onError reaches the
                                    // subscriber below, which reports status 1 for this page.
                                    super.handleError(fromCache, call, response, e, ex);
                                    subscriber.onError(new Exception("请求失败"));
                                }

                                @Override
                                public void onSuccess(boolean fromCache, NewsList newsList, Request request, Response response) {
                                    if (newsList != null && !CollectionUtils.isEmpty(newsList.beanList)) {
                                        // Without dispatchId, items are shown as received: no
                                        // filtering, ad binding, groupKey or channel.
                                        if (TextUtils.isEmpty(newsList.dispatchId)) {
                                            view.onPageLoadFinished(page);
                                            view.onDataLoaded(newsList.beanList, fromCache);
                                            subscriber.onCompleted();
                                        } else {
                                            List<NewsListBean> removeItems = new ArrayList<>();
                                            String operaDir = BaApp.getOperaDir();
                                            // The non-short-circuit | evaluates both checks.
                                            // Either file existing keeps style 1000 items.
                                            boolean isNbaProcessed = FileUtils.fileExists(operaDir + "nba/nba_schedule.html") | FileUtils.fileExists(operaDir + "nba/nba_standings.html");
                                            // For example, with dispatchId "d1", items of styles
                                            // 1000, 5000 and 3, neither NBA file present and an ad
                                            // available: the 1000 item is dropped, the 5000 item
                                            // takes the ad, and both remaining items get groupKey
                                            // "d1" and this channelId, so two items reach the
                                            // view.
                                            int SIZE = newsList.beanList.size();
                                            for (int i = 0; i < SIZE; i++) {
                                                NewsListBean bean = newsList.beanList.get(i);
                                                // A style 1000 item is kept when an NBA file exists,
                                                // and it then falls into the else branch like any
                                                // other style.
                                                if (1000 == bean.style && !isNbaProcessed) {
                                                    removeItems.add(bean);
                                                } else {
                                                    if (5000 == bean.style) {
                                                        // Each style 5000 item resolves from the list ad
                                                        // slot. With no ad data the item is dropped and also
                                                        // skips groupKey and channel.
                                                        AdLoadResult loadResult = AdManager2.getInstance().getSlot(BaApp.getAppContext(), CacheType.AD_LIST).resolve();
                                                        if ((null == loadResult) || (null == loadResult.adData)) {
                                                            removeItems.add(bean);
                                                            continue;
                                                        } else {
                                                            // The resolved ad takes this item's ad id and style.
                                                            loadResult.adId = bean.adId;
                                                            loadResult.adStyle = bean.style;
                                                            // The attached ad is the object resolve() returned,
                                                            // with its adId and adStyle overwritten by this
                                                            // bean's values.
                                                            bean.ad = loadResult;
                                                        }
                                                    }
                                                    // Every kept item records the dispatch id as
                                                    // groupKey and the requesting channel.
                                                    bean.groupKey = newsList.dispatchId;
                                                    bean.channelId = channelId;
                                                }
                                            }
                                            // Removal waits until after the loop so indices stay
                                            // valid while iterating.
                                            newsList.beanList.removeAll(removeItems);
                                            // The view receives the same list object after
                                            // trimming, and it can be empty when every item was
                                            // removed.
                                            view.onPageLoadFinished(page);
                                            view.onDataLoaded(newsList.beanList, fromCache);
                                            subscriber.onCompleted();
                                            // The list ad slot is refilled only when the response
                                            // sets hasAd to 1.
                                            if (1 == newsList.hasAd) {
                                                AdManager2.getInstance().getSlot(BaApp.getAppContext(), CacheType.AD_LIST).preload();
                                            }
                                            // Every dispatched response overwrites the global
                                            // abFlag.
                                            AppConfig.getInstance().setAbFlag(newsList.abFlag);
                                        }
                                    } else {
                                        // A null response or empty list shows an empty list, not
                                        // an error.
                                        view.onPageLoadFinished(page);
                                        view.onDataLoaded(null, fromCache);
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
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only handleError reaches this, so every request failure shows as status
                        // 1; offline requests were already reported with status 0 and never get
                        // here.
                        view.onPageLoadFailed("请求失败", 1, page);
                    }

                    @Override
                    public void onNext(List<NewsListBean> list) {
                        deliver(list);
                    }

                    private void deliver(List<NewsListBean> list) {

                    }
                });
    }

    /**
     * Replaces the channel's cache: rows for the channel are cleared in all four tables, then the
     * beans and their entries are inserted. A null or empty list leaves the cache untouched and
     * emits nothing. Errors end in the empty onError.
     */
    @Override
    public Subscription saveList(final String channelId, final List<NewsListBean> beanList) {
        return Observable
                .create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        if (!(beanList == null || beanList.size() == 0)) {
                            int SIZE = beanList.size();
                            // Delete precedes insert so the channel holds only this list.
                            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("a", "q=?", new String[]{channelId});
                            // Beans go into "a" as they are, and unlike the entries below they are
                            // not restamped with the channel.
                            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).insert("a", beanList);
                            // The entry tables are cleared by channel through column f, or column
                            // b for table "k", before any entries of this list are inserted.
                            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("b", "f=?", new String[]{channelId});
                            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("e", "f=?", new String[]{channelId});
                            DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).delete("k", "b=?", new String[]{channelId});
                            // Each bean's entries go in as one batch per table, and a bean with no
                            // entries of a kind adds nothing to that table.
                            for (int i = 0; i < SIZE; i++) {
                                NewsListBean bean = beanList.get(i);
                                List<ImageEntry> images = bean.mImageEntries;
                                if (images != null && images.size() > 0) {
                                    for (ImageEntry entry : images) {
                                        // Entries are restamped with bean id and channel so
                                        // loadLocal can join them back.
                                        entry.imageKey = bean.id;
                                        entry.channel = channelId;
                                    }
                                    // The restamped entries are the same objects the bean holds,
                                    // so the caller's in-memory lists also carry the new bean id
                                    // and channel.
                                    DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).insert("b", images);
                                }
                                List<VideoEntry> videos = bean.mVideoEntries;
                                if (videos != null && videos.size() > 0) {
                                    for (VideoEntry item : videos) {
                                        item.videoKey = bean.id;
                                        item.channel = channelId;
                                    }
                                    DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).insert("e", videos);
                                }
                                List<DisLikeBean> dis = bean.mDis;
                                if (!CollectionUtils.isEmpty(dis)) {
                                    for (DisLikeBean item : dis) {
                                        item.newsId = bean.id;
                                        item.channelId = channelId;
                                    }
                                    DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).insert("k", dis);
                                }
                            }
                            subscriber.onNext(1);
                            subscriber.onCompleted();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer status) {
                        deliver(status);
                    }

                    private void deliver(Integer status) {

                    }
                });
    }
}
