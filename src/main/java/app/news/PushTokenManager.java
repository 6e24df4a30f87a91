/*
 * Static helpers for the Firebase push token. deleteToken resets the instance id on an io thread
 * and requests a new token. uploadToken posts the token stored under s_t together with device
 * details and records the outcome in the t_s flag, so a later call returns early once an upload
 * has succeeded.
 */
package app.news;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lantato.banews.app.BaApp;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

/*
 * 推送TOKEN表示层
 */
public class PushTokenManager {

    public static void deleteToken() {
        Observable.OnSubscribe<Object> subscribe = new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    // getToken after deleteInstanceId asks Firebase for a fresh token; its return
                    // value is not kept here.
                    FirebaseInstanceId.getInstance().getToken();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // The producer never emits or completes; it is started only for its side effect on the io
        // scheduler.
        Observable.create(subscribe)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public static void uploadToken() {
        // Each guard returns silently: no stored token, an earlier recorded success, no network,
        // or the push preference turned off, which defaults to on.
        String token = NewsPreferences.getStringOrDefault("s_t", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        boolean isSuccess = NewsPreferences.getBoolean("t_s", false);
        if (isSuccess) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            return;
        }
        if (!NewsPreferences.getBoolean("push", true)) {
            return;
        }
        String json;
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("imsi", DeviceInfo.getImsi(BaApp.getAppContext()));
            object.put("os", "android");
            object.put("os_version", DeviceInfo.getOsVersion());
            object.put("vendor", DeviceInfo.getVendor());
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ApiRequests.postFirebaseToken(json, new StringCallback(BaApp.getAppContext()) {
            @Override
            public void onSuccess(boolean fromCache, String s, Request request, Response response) {
                // A stored true makes later calls return at the t_s check until the flag is set
                // false again.
                NewsPreferences.putBoolean("t_s", true);
            }

            @Override
            public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception ex) {
                super.handleError(fromCache, call, response, e, ex);
                // Recording false on error lets the next uploadToken call try again.
                NewsPreferences.putBoolean("t_s", false);
            }
        });
    }
}
