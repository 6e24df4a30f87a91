/*
 * Receives the Play Store install-referrer broadcast and passes a non-empty referrer extra to
 * ReferrerTracker with the application context. Any other action, or an empty referrer, is
 * ignored.
 */
package com.lantato.banews.module.broadcast;

import app.news.ReferrerTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantato.banews.app.BaApp;

public class InstallReferrerReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals("com.android.vending.INSTALL_REFERRER", action)) {
            String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                ReferrerTracker.reportReferrer(BaApp.getAppContext(), referrer);
            }
        }
    }
}
