/*
 * Bound service that gives clients an ICoreInterface binder: reset re-uploads the push token
 * through PushTokenManager, and sendMessage logs the given string as an analytics event. Every
 * bind returns the same binder instance, created with the service.
 */
package com.lantato.banews.module.service;

import app.news.AnalyticsTracker;
import app.news.ICoreInterface;
import app.news.PushTokenManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class UService extends Service {

    private UServiceBinder binder = new UServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    class UServiceBinder extends ICoreInterface.Stub {

        private UServiceBinder() {}

        @Override
        public void reset() throws RemoteException {
            PushTokenManager.uploadToken();
        }

        @Override
        public void sendMessage(String message) throws RemoteException {
            AnalyticsTracker.getInstance().logEvent(message);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
