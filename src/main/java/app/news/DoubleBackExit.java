/*
 * Requires two back presses within two seconds before an exit is allowed. The first press shows a
 * toast, sets a static flag and schedules it to clear after the delay; handleBackPress returns
 * false then and true for any press while the flag is set.
 */
package app.news;

import com.lantato.banews.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class DoubleBackExit {

    private static final String TAG = DoubleBackExit.class.getSimpleName();

    private static long lastBackTime = 0;
    private static boolean exiting = false;

    public static boolean handleBackPress() {
        boolean exit = true;
        if (!exiting) {
            exiting = true;
            ToastUtils.show(R.string.double_finish);
            // delaySubscription postpones the body by two seconds, so the flag resets at that
            // point and a later press starts the cycle again.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    exiting = false;
                }
            }).delaySubscription(2, TimeUnit.SECONDS)
                    .subscribe();
            exit = false;
        }
        return exit;
    }
}
