/*
 * Callbacks from the splash model: ad ready, countdown done.
 */
package app.news;

import com.lantato.banews.bean.splash.ad.SplashAdBean;

public interface SplashCallback extends Presenter {

    void onSplashAdLoaded(SplashAdBean bean);

    void onCountdownFinished();
}
