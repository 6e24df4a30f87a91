/*
 * Acts only on ACTION_TIME_TICK, which the system sends once a minute, and ignores any other
 * action. When the screen is off, it re-enables the shared EventReporter through the application
 * context.
 */
package com.lantato.banews.module.broadcast;

import app.news.EventReporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.lantato.banews.app.BaApp;

/**
 * Registered by CoreService for the minute tick. While the screen is off, each tick enables
 * EventReporter again, so events left by a failed upload are sent on a later minute.
 */
public class TimeTickBroadcastReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // isScreenOn is the older PowerManager call, hence the deprecation suppression; while
            // the screen is on, the tick does nothing.
            if (!manager.isScreenOn()) {
                EventReporter.getInstance(BaApp.getAppContext()).enable();
            }
        }
    }
}
