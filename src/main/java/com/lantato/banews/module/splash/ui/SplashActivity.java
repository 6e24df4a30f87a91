/*
 * Leaves the splash screen exactly once, by whichever comes first: the countdown, the skip button
 * or the ad timeout. initData subscribes to the ad stream before the countdown or caching begins.
 * showSplashAd records when the ad appeared and arms a main-thread timeout. navigateMain is the
 * single exit: it moves itself onto the main thread, checks and sets the navigated flag, sends the
 * ad's stop report and finishes. onDestroy drops the pending runnables and unsubscribes from the
 * "splash" bus.
 */
package com.lantato.banews.module.splash.ui;

import app.news.AppPreferences;
import app.news.EventReporter;
import app.news.FragmentInitParams;
import app.news.RxBus;
import app.news.SplashPresenter;
import app.news.SplashView;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.splash.ad.SplashAdBean;
import com.lantato.banews.module.news.ui.NewsActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Launcher. Runs the splash countdown, shows a cached splash ad when one arrives in time, then
 * opens the news screen. Started again with "source" 5 after a long stay in the background; it
 * then only closes, back to the screen the user left.
 */
@FragmentInitParams(layoutId = R.layout.activity_splash, titleBarTransparent = true)
public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView {
    private ImageView adView;
    private TextView skipView;
    private SplashAdBean shownAd;
    /**
     * Set only on the main thread, by the first navigateMain that gets past its guard. After that,
     * any ad that arrives and any further navigateMain call are ignored.
     */
    private boolean navigated;
    private Observable<SplashAdBean> adObservable;
    /**
     * Bound to the main looper, so posts from the countdown thread and the ad timeout both run on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted by showSplashAd and removed by navigateMain, so a skip cancels the ad's wait.
     */
    private final Runnable adTimeout = new Runnable() {
        @Override
        public void run() {
            navigateMain();
        }
    };

    @Override
    public void initView() {
        adView = (ImageView) findViewById(R.id.splash_ad);
        skipView = (TextView) findViewById(R.id.skip);
    }

    @Override
    public void initData() {
        presenter = new SplashPresenter(this);
        // The ad stream is observed before the countdown starts and before an image is cached,
        // so an ad posted during the countdown is shown.
        adObservable = presenter.loadSplashAd(adView);
        presenter.startSplash();
        presenter.fetchAppInfo();
        presenter.cacheSplashImage();
    }

    @Override
    public void initListener() {
        skipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skip) {
            // The flag is set before navigateMain because navigateMain sends the stop report for
            // shownAd. The shownAd check covers a skip before any ad was shown.
            if (shownAd != null) {
                shownAd.isClickSkip = 1;
            }
            navigateMain();
        } else {
            super.onClick(v);
        }
    }

    /**
     * The model has cancelled the countdown; the ad stays for the ad time (pref "splash_a_t",
     * seconds) unless skipped.
     */
    @Override
    public void showSplashAd(SplashAdBean bean) {
        if (navigated || bean == null) {
            return;
        }
        shownAd = bean;
        // Start of the display time that navigateMain reports as the duration.
        bean.startTime = System.currentTimeMillis();
        EventReporter.getInstance(BaApp.getAppContext()).report(bean.reportShow(bean.url));
        skipView.setVisibility(View.VISIBLE);
        // The ad time defaults to 3 seconds when the pref is absent. For example, 3 gives a 3000
        // ms delay before adTimeout leaves the screen.
        int adTime = AppPreferences.getInstance().getInt("splash_a_t", 3);
        handler.postDelayed(adTimeout, TimeUnit.SECONDS.toMillis(adTime));
    }

    /**
     * Called from the countdown thread as well as from the main thread; only the first call
     * leaves the screen.
     */
    @Override
    public void navigateMain() {
        // A call from another thread re-posts itself and returns. The navigated check therefore
        // always runs on the main thread, and two racing calls cannot both pass it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigateMain();
                }
            });
            return;
        }
        if (navigated || isFinishing()) {
            return;
        }
        navigated = true;
        handler.removeCallbacks(adTimeout);
        if (shownAd != null) {
            shownAd.stopTime = System.currentTimeMillis();
            // For example, an ad shown at 1000 ms and left at 4000 ms reports "3000".
            String duration = String.valueOf(shownAd.stopTime - shownAd.startTime);
            EventReporter.getInstance(BaApp.getAppContext()).report(shownAd.reportStop(duration));
        }
        // With source 5 nothing new is started; finish alone returns to the screen below.
        if (getIntent().getIntExtra("source", 0) != 5) {
            startActivity(new Intent(this, NewsActivity.class));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable on this handler, including adTimeout and any
        // navigateMain re-posted from the countdown thread.
        handler.removeCallbacksAndMessages(null);
        // A later splash in this process must not show and count its ad here too.
        if (adObservable != null) {
            RxBus.getInstance().unregister("splash", adObservable);
        }
        super.onDestroy();
    }
}
