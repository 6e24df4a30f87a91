/*
 * Passes when an update is available; otherwise shows the latest-version toast and fails.
 */
package app.news;

import android.content.Context;

public class LatestVersionCondition extends BaseCondition {
    @Override
    public boolean check(Context context) {
        if (!isUpdateAvailable(context)) {
            ToastUtils.show(R.string.latest_version);
            return false;
        }

        return true;
    }
}
