/*
 * Drives the splash screen. fetchAppInfo stores channels, server URLs, ad settings and update
 * info, and may trigger loadSplashAds, which adds new ads to the database. cacheSplashImage picks
 * a random stored ad, downloads its image and posts it on the "splash" bus. The subscriber set up
 * by loadSplashAd shows that ad only while the countdown from startCountdown is running.
 * subscription holds that countdown so a shown ad can cancel it.
 */
package app.news;

import android.text.TextUtils;
import android.widget.ImageView;

import com.agila.ad.cache.CacheType;
import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.app.AD;
import com.lantato.banews.bean.app.AppBean;
import com.lantato.banews.bean.app.Interface;
import com.lantato.banews.bean.news.channel.Channels;
import com.lantato.banews.bean.splash.ad.SplashAd;
import com.lantato.banews.bean.splash.ad.SplashAdBean;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import okhttp3.Request;
import okhttp3.Response;

public class SplashAdModelImpl implements SplashAdModel {

    /**
     * 1 while the countdown runs, 0 before it starts and after it ends; atomic because the
     * countdown sets it off the main thread and the bus subscriber reads it on the main thread.
     */
    private AtomicInteger splashShowing = new AtomicInteger(0);

    /**
     * The current countdown; loadSplashAd unsubscribes it when an ad is shown, so
     * onCountdownFinished is not sent from it.
     */
    private Subscription subscription;

    private SplashCallback listener;

    public SplashAdModelImpl(SplashCallback listener) {
        this.listener = listener;
    }

    private void loadChannels(final int version) {
        // Channels are fetched only when the server version is above the stored one (default 1):
        // for example, stored 1 and server 3 fetches and stores 3, and a later server 3 is
        // skipped.
        int oldVersion = AppPreferences.getInstance().getInt("c_c_v", 1);

        if (version > oldVersion) {
            HttpParams params = new HttpParams();
            params.put("version", version + "");

            ApiRequests.fetchChannel(params, new GsonCallback<Channels>(BaApp.getAppContext(), Channels.class) {

                @Override
                public void onSuccess(boolean fromCache, Channels result, Request request, Response response) {
                    if (result != null) {
                        // Source 1 receives the news channels and source 2 the video channels.
                        ChannelDataFactory.getInstance().getChannelSource(1).saveChannels(BaApp.getAppContext(), result.newsChannels);
                        ChannelDataFactory.getInstance().getChannelSource(2).saveChannels(BaApp.getAppContext(), result.videoChannels);
                        // The version is recorded only after both lists are saved, so a null
                        // response leaves the old version and the next start tries again.
                        AppPreferences.getInstance().setInt("c_c_v", version);
                    }
                }
            });
        }
    }

    private void saveAdConfig(AD ad) {
        if (ad != null) {
            AppPreferences.getInstance().setInt("f_a_c", ad.preLoad);
            AppPreferences.getInstance().setLong("f_a_r_t", ad.expire);

            // Any ad config empties both ad caches, whether or not splash settings are present.
            AdManager2.getInstance().getCache(BaApp.getAppContext(), CacheType.AD_LIST).clear();
            AdManager2.getInstance().getCache(BaApp.getAppContext(), CacheType.AD_DETAIL).clear();

            if (ad.splashAD != null) {
                AppPreferences.getInstance().setInt("splash_on", ad.splashAD.on);

                // Non-positive server values fall back to defaults: 3 for slot, stay time and ad
                // time, and 3600 for the TTL and reboot time; for example, stayTime 0 stores 3.
                int adSlot = ad.splashAD.slot > 0 ? ad.splashAD.slot : 3;
                AppPreferences.getInstance().setInt("splash_ad_s", adSlot);

                int stayTime = ad.splashAD.stayTime > 0 ? ad.splashAD.stayTime : 3;
                AppPreferences.getInstance().setInt("splash_s_t", stayTime);

                int requestTime = ad.splashAD.adTime > 0 ? ad.splashAD.adTime : 3;
                AppPreferences.getInstance().setInt("splash_a_t", requestTime);

                long adTTl = ad.splashAD.adTTl > 0 ? ad.splashAD.adTTl : 3600L;
                AppPreferences.getInstance().setLong("splash_a_ttl", adTTl);

                long bootTime = ad.splashAD.rebootTime > 0 ? ad.splashAD.rebootTime : 3600L;
                AppPreferences.getInstance().setLong("splash_reboot", bootTime);

                // Splash off removes every stored ad, and the reload check below runs only when
                // splash is on.
                if (ad.splashAD.on == 0) {
                    SplashAdStore.getInstance().clearAds(BaApp.getAppContext());
                } else {
                    // Reads back the TTL just stored, in seconds; 3600 becomes 3,600,000 ms in the
                    // reload check.
                    long expire = AppPreferences.getInstance().getLong("splash_a_ttl", 3600L);
                    // -1 stands for no recorded load, the same value set below after the ads are
                    // cleared.
                    long lastLoadTime = AppPreferences.getInstance().getLongOrNegOne("splash_a_l_ttl");
                    long lastCheckTime = AppPreferences.getInstance().getLongOrNegOne("splash_a_l_c");
                    long current = System.currentTimeMillis();

                    // Recorded when absent, and again each time the ads are cleared below.
                    if (lastCheckTime <= 0) {
                        AppPreferences.getInstance().setLong("splash_a_l_c", current);
                    }

                    // More than 12 hours (43,200,000 ms) after that recorded time, stored ads are
                    // cleared and then loaded again, whatever the TTL.
                    if (lastCheckTime > 0 && (current - lastCheckTime) > TimeUnit.HOURS.toMillis(12)) {
                        SplashAdStore.getInstance().clearAds(BaApp.getAppContext());
                        AppPreferences.getInstance().setLong("splash_a_l_c", current);
                        lastLoadTime = -1;
                    }

                    // Reloads when the last load is older than the TTL: with a 3600 s TTL and a
                    // load 90 minutes ago, 5,400,000 > 3,600,000, so ads are fetched; with -1 the
                    // difference exceeds any TTL.
                    if ((current - lastLoadTime) > TimeUnit.SECONDS.toMillis(expire)) {
                        loadSplashAds();
                    }
                }
            }
        }
    }

    private void saveInterfaces(Interface item) {
        if (item != null) {
            ServerConfig.getInstance().setNewsUrl(item.home);
            ServerConfig.getInstance().setLogUrl(item.log);
            ServerConfig.getInstance().setMonitorUrl(item.mon);
            ServerConfig.getInstance().setReferrerUrl(item.referrer);
        }
    }

    private void loadSplashAds() {
        ApiRequests.fetchSplash(new GsonCallback<SplashAd>(BaApp.getAppContext(), SplashAd.class) {

            @Override
            public void onSuccess(boolean fromCache, SplashAd result, Request request, Response response) {
                if (result != null && !CollectionUtils.isEmpty(result.splashAdBeen)) {
                    // Load time is recorded only for a non-empty response, so an empty or failed
                    // fetch lets the next config check try again.
                    AppPreferences.getInstance().setLong("splash_a_l_ttl", System.currentTimeMillis());

                    List<SplashAdBean> cachedAds = SplashAdStore.getInstance().queryAds(BaApp.getAppContext());
                    if (!CollectionUtils.isEmpty(cachedAds)) {
                        // Drops items equal to ones already stored, so only new ads are inserted
                        // into table "l"; if all were already stored, nothing is written.
                        result.splashAdBeen.removeAll(cachedAds);
                    }

                    if (!CollectionUtils.isEmpty(result.splashAdBeen)) {
                        DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).insert("l", result.splashAdBeen);
                    }
                }
            }
        });
    }

    @Override
    public Observable<SplashAdBean> loadSplashAd(final ImageView view) {
        // Returns the bus observable itself, not the subscription made here, so the caller cannot
        // cancel this display subscriber through the return value.
        Observable<SplashAdBean> observable = RxBus.getInstance().observe("splash", SplashAdBean.class);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SplashAdBean>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {}

                    @Override
                    public void onNext(SplashAdBean bean) {
                        onAdReceived(bean);
                    }

                    private void onAdReceived(SplashAdBean bean) {
                        // An ad is shown only if its image was cached (path set) and the countdown
                        // is still running; one arriving after the countdown ends is ignored.
                        if (bean != null && !TextUtils.isEmpty(bean.path) && (splashShowing.get() != 0)) {
                            Glide.with(BaApp.getAppContext())
                                    .load(bean.path)
                                    .crossFade(500)
                                    .into(view);

                            // The store's shown count rises each time an ad is displayed here.
                            SplashAdStore.getInstance().incrementCount(BaApp.getAppContext(), bean);

                            if (subscription != null && !subscription.isUnsubscribed()) {
                                // After this, onCountdownFinished will not come from the
                                // countdown, so leaving the splash depends on the listener.
                                subscription.unsubscribe();
                            }

                            if (listener != null) {
                                listener.onSplashAdLoaded(bean);
                            }
                        }
                    }
                });

        return observable;
    }

    @Override
    public Subscription startCountdown() {
        // Set before the delay starts, so an ad posted during the wait is accepted.
        splashShowing.set(1);

        int time = AppPreferences.getInstance().getInt("splash_s_t", 3);
        // Stay time is capped at 5 seconds: stored 8 waits 5, and stored 3 waits 3; the default 3
        // applies when nothing is stored.
        int countTime = time > 5 ? 5 : time;

        // delaySubscription without a scheduler waits on RxJava's computation scheduler, so the
        // flag reset and onCountdownFinished run off the main thread.
        subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The null item only serves as the tick; its value is not used.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
                .delaySubscription(countTime, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Object aLong) {
                        splashShowing.set(0);

                        if (listener != null) {
                            listener.onCountdownFinished();
                        }
                    }
                });

        return subscription;
    }

    @Override
    public void fetchAppInfo() {
        ApiRequests.postTracking(BaApp.getAppContext(), new GsonCallback<AppBean>(BaApp.getAppContext(), AppBean.class) {

            @Override
            public void onSuccess(boolean fromCache, AppBean result, Request request, Response response) {
                // Each helper handles its own part of the response; a null interface or ad part is
                // skipped inside saveInterfaces and saveAdConfig, and nothing runs if the whole
                // result is null.
                if (result != null) {
                    loadChannels(result.channelVersion);
                    saveInterfaces(result.mInterface);
                    saveAdConfig(result.mAd);
                    AppConfig.getInstance().setUpdate(result.mUpdate);
                    OfflineDataUpdater.checkUpdate(result.operaVersion);
                    SearchRefreshHelper.refreshSearchIfDue(BaApp.getAppContext());
                }
            }
        });
    }

    @Override
    public void cacheSplashImage() {
        List<SplashAdBean> adBeanList = SplashAdStore.getInstance().queryAds(BaApp.getAppContext());

        if (!CollectionUtils.isEmpty(adBeanList)) {
            int total = adBeanList.size();
            Random random = new Random();
            // nextInt(total) gives 0 to total-1; the non-empty check above keeps total at least 1,
            // which nextInt requires.
            int index = random.nextInt(total);
            final SplashAdBean bean = adBeanList.get(index);

            if (bean != null && !TextUtils.isEmpty(bean.url)) {
                int width = AppConfig.getInstance().getScreenWidth(BaApp.getAppContext());
                // Height is 25/31 of the screen with division first: 1920 / 31 = 61, times 25 =
                // 1525, so rounding happens before scaling.
                int height = AppConfig.getInstance().getScreenHeight(BaApp.getAppContext()) / 31 * 25;

                if (width > 0 && height > 0) {
                    // Fills the {w} and {h} placeholders in the ad URL with these sizes, for
                    // example 1080 and 1525.
                    final String url = bean.url.replace("{w}", width + "").replace("{h}", height + "");

                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            FutureTarget<File> futureTarget = Glide.with(BaApp.getAppContext())
                                    .load(url)
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

                            try {
                                // get() blocks until the download finishes, which is why this runs
                                // on the io scheduler.
                                subscriber.onNext(futureTarget.get().getAbsolutePath());
                                subscriber.onCompleted();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override public void onCompleted() {}

                                // A failed download is dropped silently, so no ad is posted and
                                // the countdown alone ends the splash.
                                @Override public void onError(Throwable e) {}

                                @Override
                                public void onNext(String s) {
                                    onImageCached(s);
                                }

                                private void onImageCached(String s) {
                                    // Writes the local file path into the stored bean and posts it
                                    // on the "splash" bus, where loadSplashAd's subscriber loads
                                    // the image from that path.
                                    bean.path = s;
                                    RxBus.getInstance().post("splash", bean);
                                }
                            });
                }
            }
        }
    }
}
