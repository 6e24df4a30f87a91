/*
 * Counts started activities to detect when the app moves to the background and back. When a stop
 * brings the count to zero or below, the time is saved under "splash_background". When an activity
 * then starts with the count still at zero or below, and at least the reboot interval has passed,
 * SplashActivity is started with source 5. The interval comes from the "splash_reboot" preference
 * and defaults to 3600 seconds, and a start of SplashActivity or SceneEmptyActivity never triggers
 * it.
 */
package app.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantato.banews.module.scene.activity.SceneEmptyActivity;
import com.lantato.banews.module.splash.ui.SplashActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用从后台回到前台超过设定时间后重新进入启动页
 */

public class SplashLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities that have started and not yet stopped. It is checked before the
     * starting activity adds itself, so 0 means the app was in the background.
     */
    private AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * 默认重启间隔(秒),1h
     */
    private final long interval = 3600;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    private void showSplashIfNeeded(Activity activity) {
        int count = startedCount.get();
        if (count <= 0) {
            // A negative count, from more stops than starts being seen, is reset to 0 before the
            // check, so the next start brings it back to 1.
            startedCount.set(0);
            // Activities are matched by simple class name, so any class named SplashActivity or
            // SceneEmptyActivity is exempt, even in another package.
            String actClassName = activity.getClass().getSimpleName();
            if (TextUtils.equals(actClassName, SplashActivity.class.getSimpleName())
                    || TextUtils.equals(actClassName, SceneEmptyActivity.class.getSimpleName())) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            long backgroundTime = AppPreferences.getInstance().getLongOrNegOne("splash_background");

            long rebootInterval = AppPreferences.getInstance().getLong("splash_reboot", interval);
            // Worked example: with the default 3600 s the limit is 3,600,000 ms. Returning after
            // 1,800,000 ms does nothing; returning after 3,700,000 ms launches the splash.
            if (currentTime - backgroundTime >= TimeUnit.SECONDS.toMillis(rebootInterval)) {
                //超过预设时间进入启动页
                Intent i = new Intent(activity, SplashActivity.class);
                i.putExtra("source", 5);
                activity.startActivity(i);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checking before the increment is what lets the first activity started after a background
        // period see a count of 0.
        showSplashIfNeeded(activity);
        startedCount.addAndGet(1);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When one activity replaces another, the new one normally starts before the old one
        // stops, so the count stays above 0 and no background time is stored.
        startedCount.addAndGet(-1);
        int count = startedCount.get();
        if (count <= 0) {//应用退出到后台
            AppPreferences.getInstance()
                    .setLong("splash_background", System.currentTimeMillis());
        }
    }
}
