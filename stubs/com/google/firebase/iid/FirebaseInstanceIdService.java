// Stand-in for Firebase's FirebaseInstanceIdService (the push service is not used here): a plain
// Service whose token-refresh hook does nothing; no server is reached.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
