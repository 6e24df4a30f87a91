/*
 * Allows a prompt at most twice per 24-hour window, and only with network and an available update.
 * The window starts at the first allowed check, which also resets the launch count; the second is
 * allowed only once that launch count reaches 2.
 */
package app.news;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class DailyLimitCondition extends BaseCondition {
    private static final String KEY_LAST_TIME = "u_t_t";
    private static final String KEY_COUNT = "u_t_c";

    @Override
    public boolean check(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }

        if (!isUpdateAvailable(context)) {
            return false;
        }

        long curr = System.currentTimeMillis();
        // check the last time
        long lastTime = NewsPreferences.getLongOrNegOne(KEY_LAST_TIME);
        // Example: a first check at hour 0 stores its time; any check 24 or more hours later
        // resets the count, and the count-0 branch then restarts the window.
        if (lastTime > 0 && (curr - lastTime) >= TimeUnit.HOURS.toMillis(24)) {
            NewsPreferences.putInt(KEY_COUNT, 0);
        }

        int count = NewsPreferences.getInt(KEY_COUNT, 0);
        if (count < 2) {
            if (count == 0) {
                AppConfig.getInstance().setLaunchCount(0);
                // save the last time
                NewsPreferences.putLong(KEY_LAST_TIME, curr);
            }
            if (count != 1 || AppConfig.getInstance().getLaunchCount() >= 2) {
                count++;
                NewsPreferences.putInt(KEY_COUNT, count);
                return true;
            }
        }
        return false;
    }
}
