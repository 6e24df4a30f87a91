// Stand-in for Flurry's FlurryAgent (com.flurry.android is not served): the analytics calls the
// app makes. It reaches no server; events, sessions and page views only go to the local log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static FlurryAgentListener listener;

    public static void logEvent(String eventName) {
        Log.d("FlurryAgent", eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.d("FlurryAgent", eventName + " " + parameters);
    }

    public static void onStartSession(Context context) {
        Log.d("FlurryAgent", "session start");
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "session end");
    }

    public static void onPageView() {
        Log.d("FlurryAgent", "page view");
    }

    public static class Builder {

        private FlurryAgentListener listener;

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only keeps the listener, and the context and API key are ignored. The SDK's build starts
         * the agent with that key.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.listener = listener;
        }
    }
}
