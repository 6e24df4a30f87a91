// Stand-in for the Facebook SDK's FacebookSdk (the Facebook login SDK is not served): only marks
// itself initialized; it reaches no server.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
