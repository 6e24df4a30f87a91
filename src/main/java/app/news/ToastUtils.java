/*
 * Shows short toasts from one static application context, which init sets and every show method
 * reads. The named helpers only choose a string resource and pass it to show(int). Some pairs show
 * the same message, such as showError and showErrorToast, or showDefaultToast and
 * showNetworkError.
 */
package app.news;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts over the application context; init must run first.
 */
public class ToastUtils {

    private static Context context;

    public static void init(Context context) {
        // Storing the application context rather than the given one keeps this static field from
        // holding an activity alive.
        ToastUtils.context = context.getApplicationContext();
    }

    public static void show(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        show(resId);
    }

    /**
     * Unlike the other methods, the caller picks both the duration, such as Toast.LENGTH_LONG, and
     * the gravity. Both offsets are fixed at 0, so the toast sits right at that edge or at the
     * centre.
     */
    public static void showToast(int resId, int duration, int gravity) {
        Toast toast = Toast.makeText(context, resId, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showDefaultToast() {
        show(R.string.check_network);
    }

    public static void showNetworkError() {
        show(R.string.check_network);
    }

    public static void showNoNetwork() {
        show(R.string.net_disconnect);
    }

    public static void showError() {
        show(R.string.toast_error);
    }

    public static void showErrorToast() {
        show(R.string.toast_error);
    }

    public static void showLoadFailed() {
        show(R.string.toast_load_failed);
    }

    public static void showLoginError() {
        show(R.string.toast_login_error);
    }

    public static void showNoMoreData() {
        show(R.string.toast_no_more_data);
    }

    public static void showNoNewContent() {
        show(R.string.toast_no_new_content);
    }

    public static void showPlayError() {
        show(R.string.toast_play_error);
    }
}
