/*
 * Taps the settings screen's push switch off and then on. After each tap it feeds the token
 * service and the messaging service directly, and checks the stored "push" preference, the warning
 * view, the server's token map and the notifications shown. Both services are built once and used
 * in both halves, so each outcome depends on the preference when the call is made, not on when the
 * service was created. The same news payload goes to both halves, so only the switch can explain a
 * difference.
 */
package com.lantato.banews.module.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.news.NewsPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.module.firebase.service.BaFirebaseInstanceIDService;
import com.lantato.banews.module.feedback.ui.UserFeedbackTest;
import com.lantato.banews.module.firebase.service.BaFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The settings' push switch: off is stored and silences pushes and the token; on uploads the token. */
public class UserPushSettingTest extends ServerCase {

    @Before
    public void setUp() throws Exception {
        // Every test starts with push on, so the first tap turns it off.
        NewsPreferences.putBoolean("push", true);
    }

    @Test
    public void pushOffAndOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = TestSupport.launch(new Intent(app, SettingsActivity.class));
        BaFirebaseInstanceIDService tokens = Robolectric.buildService(BaFirebaseInstanceIDService.class).create().get();
        BaFirebaseMessagingService pushes = Robolectric.buildService(BaFirebaseMessagingService.class).create().get();
        final ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Map<String, String> news = new HashMap<String, String>();
        // Type 1 with a news id, push id, title and digest; the same map is sent while push is off
        // and again after it is on.
        news.put("type", "1");
        news.put("news_id", "n1001");
        news.put("push_id", "7");
        news.put("title", "Breaking");
        news.put("digest", "A story");

        screen.findViewById(R.id.setting_push).performClick();
        // The default passed is true, so false here can only come from a stored value.
        assertFalse(NewsPreferences.getBoolean("push", true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notification_off_msg).getVisibility());
        tokens.onTokenRefresh();
        pushes.onMessageReceived(new RemoteMessage(news));
        // With push off there is nothing to wait for, so the main looper is moved on one second;
        // after that, no notification and no server token may exist.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, shown.size());
        assertTrue(serverTokens().isEmpty());

        screen.findViewById(R.id.setting_push).performClick();
        assertTrue(NewsPreferences.getBoolean("push", false));
        assertEquals(View.GONE, screen.findViewById(R.id.notification_off_msg).getVisibility());
        // A new refresh after turning push on must upload the token, and the server must hold the
        // current FirebaseInstanceId token among its values.
        tokens.onTokenRefresh();
        TestSupport.waitFor("the token upload", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                return !serverTokens().isEmpty();
            }
        });
        assertTrue(serverTokens().containsValue(FirebaseInstanceId.getInstance().getToken()));
        pushes.onMessageReceived(new RemoteMessage(news));
        TestSupport.waitFor("the notification", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Exactly one notification, so the push sent while push was off was not held back
                // and shown now.
                return shown.size() == 1;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> serverTokens() throws Exception {
        // server is ServerCase's field; the unchecked cast assumes the kept pushTokens entry is a
        // map of strings.
        return (Map<String, String>) TestSupport.serverKept(server, "pushTokens");
    }
}
