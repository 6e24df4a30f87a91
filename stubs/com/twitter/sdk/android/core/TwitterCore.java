// Stand-in for Twitter Kit's TwitterCore (not served): sign-in returns a plain local account at
// once, so the app's own login flow goes on to its server. Nothing reaches Twitter.
package com.twitter.sdk.android.core;

import android.app.Activity;

public class TwitterCore {

    private static TwitterCore instance;

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public void logIn(Activity activity, Callback<TwitterSession> callback) {
        // Every sign-in gets the same session, user id 1 named "local", while the real sign-in
        // returns the account the user authorized.
        callback.success(new Result<TwitterSession>(new TwitterSession(1L, "local")));
    }
}
