/*
 * Collects three AppConfig settings and the app's version code into a string map and logs it as
 * one "Daily_Report" analytics event; values are turned into text by string concatenation, so
 * booleans read "true" or "false".
 */
package app.news;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The once-a-day report sent after the channel report: the reader's settings of the day.
 */
public class DailyReportHelper {

    public static void report(Context context) {
        AppConfig config = AppConfig.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("text_size", "" + config.getTextSizeIndex());
        params.put("no_photo", "" + config.isNoPhotoMode());
        params.put("login", "" + config.isLoggedIn());
        params.put("version", "" + DeviceInfo.getVersionCode(context));
        AnalyticsTracker.getInstance().logEvent(context, "Daily_Report", params);
    }
}
