// Stand-in for Twitter Kit's Twitter kit (com.twitter.sdk.android is not served): started through
// app.news.KitInitializer like the real kit, and the source of API clients. It reaches no server.
package com.twitter.sdk.android;

import android.content.Context;

import app.news.KitInitializer;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter extends KitInitializer.Kit {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    protected void onStart(Context context) {
    }

    public static TwitterApiClient getApiClient(TwitterSession session) {
        // The session is ignored and each call makes a new client, whereas the real kit gives back
        // the client tied to that session.
        return new TwitterApiClient();
    }
}
