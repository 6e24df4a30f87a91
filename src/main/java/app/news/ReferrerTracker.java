/*
 * Starts AppsFlyer tracking and reports the install referrer. initAppsFlyer does its setup when
 * subscribed, scheduled on the main thread. reportReferrer does nothing once the "offline"
 * preference is true. Until then, each call posts the referrer with the app version and also sends
 * the referrer to EventReporter and AnalyticsTracker. The preference is set to true only by a
 * successful post, so after a failure the next call repeats everything.
 */
package app.news;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import okhttp3.Request;
import okhttp3.Response;

public class ReferrerTracker {

    public static void initAppsFlyer(final Context context) {

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                SdkSettings.getInstance().setDebug(false);
                AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getDeviceId(context));
                // The context is cast to Application, so callers must pass the Application object
                // itself.
                AppsFlyerLib.getInstance().startTracking((Application) context, "YOUR_APPSFLYER_DEV_KEY");
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    public static void reportReferrer(Context context, String referrer) {
        if (!AppPreferences.getInstance().getBoolean("offline", false)) {
            JSONObject object = new JSONObject();
            try {
                object.put("referrer", referrer);
                object.put("version", DeviceInfo.getVersionName(context));
                String json = object.toString();
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                ApiRequests.postLog(json, new StringCallback(context, true) {
                    @Override
                    public void onSuccess(boolean fromCache, String data, Request request, Response response) {
                        // After this, every later reportReferrer call returns without posting or
                        // logging events.
                        AppPreferences.getInstance().setBoolean("offline", true);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after a JSON error too, but the empty-json return above skips it.
            EventReporter.getInstance(context).report("040101", "referrer", referrer);
            Map<String, String> params = new HashMap<>();
            params.put("referrer_name", referrer);
            AnalyticsTracker.getInstance()
                    .logEvent(context, "referrer", params);
        }
    }
}
