/*
 * Starts the Facebook SDK on a background thread when the SDK reports that it is not yet
 * initialized.
 */
package app.news;

import com.facebook.FacebookSdk;
import com.lantato.banews.app.BaApp;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FacebookInitializer {

    public static void initFacebookSdk() {
        if (!FacebookSdk.isInitialized()) {
            // sdkInitialize runs on the io scheduler so the caller's thread is not blocked, which
            // also means it returns before initialization finishes.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    FacebookSdk.sdkInitialize(BaApp.getAppContext());
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

}
