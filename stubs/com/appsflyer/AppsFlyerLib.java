// Stand-in for AppsFlyer's AppsFlyerLib (the attribution SDK is not served): it keeps the id it is
// given and tracks nothing; no server is reached.
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

    private static AppsFlyerLib instance;

    private String userId;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setCustomerUserId(String id) {
        userId = id;
    }

    public void startTracking(Application application, String devKey) {
    }
}
