/*
 * Switches an activity's window between immersive fullscreen and normal. It sets system UI flags
 * on the decor view together with the window's fullscreen flag, and both methods do nothing when
 * the helper was built with a null activity.
 */
package app.news;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Hides and restores the status and navigation bars around a fullscreen player.
 */
public class FullscreenHelper {
    private final Activity activity;

    public FullscreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enterFullscreen() {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly and they hide again without
        // leaving fullscreen.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullscreen() {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
