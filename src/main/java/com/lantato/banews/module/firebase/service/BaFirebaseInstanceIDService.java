/*
 * Reacts to a new Firebase instance token. It stores the token, clears the "t_s" flag, subscribes
 * the device to a shared "notification" topic and to a per-device topic, and then asks
 * PushTokenManager to upload the token.
 */
package com.lantato.banews.module.firebase.service;

import app.news.DeviceInfo;
import app.news.NewsPreferences;
import app.news.PushTokenManager;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lantato.banews.app.BaApp;

public class BaFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private void saveTokenAndSubscribe(String token) {
        // The flag is cleared before the token is stored and uploaded.
        NewsPreferences.putBoolean("t_s", false);
        NewsPreferences.putString("s_t", token);

        // The per-device topic is "android_" followed by the device id.
        String topic = "android_" + DeviceInfo.getDeviceId(BaApp.getAppContext());
        FirebaseMessaging.getInstance().subscribeToTopic("notification");
        FirebaseMessaging.getInstance().subscribeToTopic(topic);

        PushTokenManager.uploadToken();
    }

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();
        // A null or empty token skips storage, subscription and upload.
        if (!TextUtils.isEmpty(token)) {
            saveTokenAndSubscribe(token);
        }
    }
}
