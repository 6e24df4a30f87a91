/*
 * Wraps Flurry behind one lazily created instance. Every call first checks the static enabled
 * flag, so setting it false turns all logging and session calls into no-ops. The context form of
 * logEvent adds the network type and a millisecond timestamp to the caller's map before logging
 * it.
 */
package app.news;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * 封装Flurry做一次封装【为记录log准备】
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    // 可在这里做配置
    private static boolean enabled = true;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        if (null == instance) {
            synchronized (AnalyticsTracker.class) {
                if (null == instance) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    private void logEventInternal(String eventName, Map<String, String> parameters) {
        if (enabled) {
            FlurryAgent.logEvent(eventName, parameters);
        }
    }

    public void startSession(Context context) {
        if (enabled) {
            // Any exception from starting the session is swallowed, so a failing start never
            // reaches the caller; endSession does the same.
            try{
                FlurryAgent.onStartSession(context);
            }catch (Exception e){

            }
        }
    }

    /**
     * Mutates the caller's map: "network" and "time" are added, replacing any values already under
     * those keys. A null map logs nothing, while logEvent(String) needs no map at all.
     */
    public void logEvent(Context context, String eventName, Map<String, String> params) {
        if (params == null || !enabled) {
            return;
        }
        params.put("network", NetworkUtils.getNetworkType(context));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        logEventInternal(eventName, params);
    }

    public void logEvent(String eventName) {
        if (enabled) {
            FlurryAgent.logEvent(eventName);
        }
    }

    public void logPageView() {
        if (enabled) {
            FlurryAgent.onPageView();
        }
    }

    public void endSession(Context context) {
        if (enabled) {
            try{
                FlurryAgent.onEndSession(context);
            }catch (Exception e){

            }
        }
    }


}
