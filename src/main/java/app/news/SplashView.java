/*
 * Splash screen actions: show a loaded ad, go to main.
 */
package app.news;

import com.lantato.banews.bean.splash.ad.SplashAdBean;

public interface SplashView extends LoadingView {

    void showSplashAd(SplashAdBean bean);

    void navigateMain();
}
