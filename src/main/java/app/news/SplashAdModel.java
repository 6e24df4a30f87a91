/*
 * Splash model: shows an ad from the bus, runs the countdown, fetches startup config and caches ad
 * images.
 */
package app.news;

import android.widget.ImageView;

import com.lantato.banews.bean.splash.ad.SplashAdBean;

import rx.Observable;
import rx.Subscription;

public interface SplashAdModel {

    Observable<SplashAdBean> loadSplashAd(ImageView view);

    Subscription startCountdown();

    void fetchAppInfo();

    void cacheSplashImage();
}
