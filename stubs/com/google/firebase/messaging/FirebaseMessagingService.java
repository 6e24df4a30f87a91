// Stand-in for Firebase's FirebaseMessagingService (firebase-messaging is not served): a plain
// Service that receives no messages from any server; onMessageReceived is called only by the app
// or its tests.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
