/*
 * Shared update test for conditions: true only if the server and current version codes are both
 * positive, the current one is lower, and an update URL is set.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;

public abstract class BaseCondition implements DisplayCondition {
    protected boolean isUpdateAvailable(Context context) {
        long serverVersion = AppConfig.getInstance().getLatestVersionCode();
        int curVersion = DeviceInfo.getVersionCode(context);
        String updateUrl = AppConfig.getInstance().getUpdateUrl();
        return serverVersion > 0 && curVersion > 0 && curVersion < serverVersion && !TextUtils.isEmpty(updateUrl);
    }
}
