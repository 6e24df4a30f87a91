/*
 * Background service that ties event reporting to the screen state: EventReporter is disabled
 * while the screen is on, and is enabled when the screen turns off, with an "App_Exit" message and
 * an action also sent through RemoteServiceManager. onCreate registers the screen receiver.
 * onStartCommand adds a time-tick receiver only once and enables reporting if the screen is
 * already off. onDestroy cancels pending requests to the log URL and unregisters both receivers.
 */
package com.lantato.banews.module.service;

import app.news.ApiRequests;
import app.news.EventReporter;
import app.news.RemoteServiceManager;
import app.news.ServerConfig;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.module.broadcast.TimeTickBroadcastReceiver;

public class CoreService extends Service {

    private TimeTickBroadcastReceiver timeTickReceiver;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                EventReporter.getInstance(BaApp.getAppContext()).disable();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                EventReporter.getInstance(BaApp.getAppContext()).enable();
                RemoteServiceManager.getInstance().sendMessage("App_Exit");
                RemoteServiceManager.getInstance().sendAction();
            }
        }
    };

    /**
     * PowerManager.isScreenOn is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private boolean isScreenOn() {
        PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
        return manager.isScreenOn();
    }

    private void registerTimeTickReceiver() {
        // A later start of the running service keeps the receiver already registered.
        if (timeTickReceiver != null) {
            return;
        }
        timeTickReceiver = new TimeTickBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen on/off broadcasts reach only receivers registered at runtime, so the receiver is
        // registered here rather than in the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
        // The returned instance is discarded; only the getInstance call matters here.
        RemoteServiceManager.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiRequests.cancelRequests(ServerConfig.getInstance().getLogUrl());
        unregisterReceiver(screenReceiver);
        // An IllegalArgumentException from unregistering the time-tick receiver is swallowed, and
        // the field is cleared.
        try {
            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
            }
        } catch (IllegalArgumentException ignore) {
            timeTickReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception from getInstance is ignored so that the receiver setup below still runs.
        try {
            RemoteServiceManager.getInstance();
        } catch (Exception ignore) {
        }
        registerTimeTickReceiver();
        // This covers a start while the screen is already off, when no SCREEN_OFF broadcast will
        // come to enable reporting.
        if (!isScreenOn()) {
            EventReporter.getInstance(BaApp.getAppContext()).enable();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
