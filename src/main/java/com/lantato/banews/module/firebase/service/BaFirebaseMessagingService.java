/*
 * Handles incoming Firebase data messages by the numeric "type" field in their payload. Type 3
 * syncs the push token again, type 1 validates a news push and shows it as a notification, and
 * types 4 and 5 flag a comment notice for the logged-in user and post it on the RxBus "comment"
 * channel. Any other type, or a missing one, does nothing.
 */
package com.lantato.banews.module.firebase.service;

import app.news.AppConfig;
import app.news.RxBus;
import app.news.AppPreferences;
import app.news.ConvertUtils;
import app.news.EventReporter;
import app.news.NewsPreferences;
import app.news.NewsSceneNotification;
import app.news.PushTokenManager;
import app.news.SceneNotificationManager;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.firebase.SceneBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase cloud message
 */
public class BaFirebaseMessagingService extends FirebaseMessagingService {
    private void reportPushReceived(String newsId, int pushId) {
        // Report payload: a fixed event id plus the news id and the push id as a string, for
        // example push 15 becomes "15".
        Map<String, String> params = new HashMap<>();
        params.put("id", "020106");
        params.put("news_id", newsId);
        params.put("push_id", "" + pushId);

        EventReporter reporter = EventReporter.getInstance(BaApp.getAppContext());
        reporter.report(params);
    }

    private void handleUserCommentNotice(Map<String, String> data, SceneBean sceneBean) {
        String userId = data.get("user_id");
        // Only notices whose user_id matches the logged-in user set the preference and post the
        // event. TextUtils.equals also matches when both values are null.
        if (TextUtils.equals(AppConfig.getInstance().getUserId(), userId)) {
            AppPreferences.getInstance().setBoolean("c_s_r_t", true);
            RxBus.getInstance().post("comment", true);
        }
    }

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        SceneBean sceneBean = new SceneBean();
        // A missing or non-numeric type parses to -1, and the message is dropped.
        sceneBean.type = ConvertUtils.parseInt(data.get("type"), -1);
        if (sceneBean.type == -1) {
            return;
        }

        if (3 == sceneBean.type) {
            // If no server token is stored, the token is deleted. Otherwise the "t_s" flag is
            // cleared and the token is uploaded again.
            String serverToken = NewsPreferences.getStringOrDefault("s_t", "");
            if (TextUtils.isEmpty(serverToken)) {
                PushTokenManager.deleteToken();
            } else {
                NewsPreferences.putBoolean("t_s", false);
                PushTokenManager.uploadToken();
            }
        } else if (1 == sceneBean.type) {
            sceneBean.content = data.get("digest");
            sceneBean.id = data.get("news_id");
            sceneBean.imageUrl = data.get("img");
            sceneBean.style = ConvertUtils.parseInt(data.get("tpl"), -1);
            sceneBean.pushId = ConvertUtils.parseInt(data.get("push_id"), -1);
            sceneBean.title = data.get("title");
            // A push needs a parsed push_id, a title, a digest and a news id. A missing or
            // non-numeric push_id gives -1 and fails this check.
            if (sceneBean.pushId == -1 || TextUtils.isEmpty(sceneBean.title) || TextUtils.isEmpty(sceneBean.content) || TextUtils.isEmpty(sceneBean.id)) {
                return;
            }

            if (TextUtils.isEmpty(sceneBean.imageUrl)) {
                // Turns a null image URL into an empty string before the bean is handed on.
                sceneBean.imageUrl = "";
            }
            // A pushId of 0 passes validation but is neither reported nor shown. The "push"
            // preference defaults to enabled when unset.
            if (sceneBean.pushId != 0 && NewsPreferences.getBoolean("push", true)) {
                reportPushReceived(sceneBean.id, sceneBean.pushId);

                NewsSceneNotification notification = new NewsSceneNotification();
                SceneNotificationManager.getInstance().show(notification, sceneBean);
            }
        }else if(4==sceneBean.type || 5==sceneBean.type){
            handleUserCommentNotice(data,sceneBean);
        }
    }
}
