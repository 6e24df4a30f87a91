/*
 * Connects SplashView to SplashAdModelImpl and passes itself as the model's callback. Calls from
 * the view go straight to the model. The model's results return through onSplashAdLoaded and
 * onCountdownFinished, which show the ad or move on to the main screen.
 */
package app.news;

import android.widget.ImageView;

import com.lantato.banews.bean.splash.ad.SplashAdBean;

import rx.Observable;

public class SplashPresenter extends BasePresenter<SplashView, String> implements SplashCallback {

    private SplashAdModel model = new SplashAdModelImpl(this);

    public SplashPresenter(SplashView view) {
        super(view);
    }

    public Observable<SplashAdBean> loadSplashAd(ImageView view) {
        return model == null ? null : model.loadSplashAd(view);
    }

    @Override
    public void onSplashAdLoaded(SplashAdBean bean) {
        if (view != null) {
            view.showSplashAd(bean);
        }
    }

    public void startSplash() {
        if (model != null) {
            // The countdown subscription is kept in the inherited field, and the push token upload
            // runs each time the splash starts.
            subscription = model.startCountdown();
            PushTokenManager.uploadToken();
        }
    }

    public void fetchAppInfo() {
        if (model != null) {
            model.fetchAppInfo();
        }
    }

    public void cacheSplashImage() {
        if (model != null) {
            model.cacheSplashImage();
        }
    }

    @Override
    public void onCountdownFinished() {
        if (view != null) {
            view.navigateMain();
        }
    }
}
