/*
 * Drives the two Firebase services directly, as the platform would through the manifest: the
 * instance-id service for tokens and the messaging service for incoming data messages. Token
 * checks read the served rule's "pushTokens" map, keyed by device id, together with the "t_s"
 * flag. Push checks read the NotificationManager's shadow, which is shared across receive calls,
 * so earlier notifications stay counted. The tap test launches the notification's saved content
 * intent and follows the activity it starts.
 */
package com.lantato.banews.module.firebase.service;

import static app.news.BackgroundEventTest.settle;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.news.AppConfig;
import app.news.AppPreferences;
import app.news.BackgroundEventTest;
import app.news.DeviceInfo;
import app.news.NewsPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lantato.banews.TestSupport;
import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.module.news.ui.NewsDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The Firebase services as the manifest declares them: the token, the push messages and the tap on a news push. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPushTest {

    /**
     * The application context, used for system services and for the device id that keys the
     * server's token map.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final BackgroundEventTest.Server served = new BackgroundEventTest.Server();

    private Map<?, ?> serverTokens() throws Exception {
        return (Map<?, ?>) served.kept("pushTokens");
    }

    /**
     * Waits until the server maps this device's id to exactly this token and the "t_s" flag is
     * set. Checking both catches a token that was uploaded but not marked, or marked but not yet
     * stored.
     */
    private void waitForToken(final String token) throws Exception {
        waitFor("token " + token + " at the server", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                // Once sent, the flag stops it being sent again.
                return token.equals(serverTokens().get(DeviceInfo.getDeviceId(app))) && NewsPreferences.getBoolean("t_s", false);
            }
        });
    }

    /** Hands Firebase's message data to the messaging service; returns the notifications then shown. */
    private NotificationManager receive(String... data) throws Exception {
        // Pairs the varargs as key then value: receive("type", "4", "user_id", "10002") gives
        // {type=4, user_id=10002}. An odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // A new service instance is built and created for every message, so the service object
        // carries nothing from one call to the next.
        Robolectric.buildService(BaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(map));
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private NotificationManager receiveNewsPush(String pushId) throws Exception {
        // A type 1 message for article n1002 with the given push id; its image URL points at the
        // served rule's server.
        return receive("type", "1", "title", "Comets win the final", "digest", "In overtime", "news_id", "n1002",
                "push_id", pushId, "tpl", "2", "img", served.server.getBaseUrl() + "/files/img/p1.png");
    }

    /** Waits for the notification of the given push id. */
    private Notification shown(NotificationManager manager, final int pushId) throws Exception {
        // The notification is looked up by the push id used as its notification id, which the tap
        // test and the count check both rely on.
        final ShadowNotificationManager shadow = shadowOf(manager);
        waitFor("notification " + pushId, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadow.getNotification(pushId) != null;
            }
        });
        return shadow.getNotification(pushId);
    }

    @Test
    public void tokenIsSavedSubscribedUploadedOnlineAndReplaced() throws Exception {
        BaFirebaseInstanceIDService service = Robolectric.buildService(BaFirebaseInstanceIDService.class).create().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Taking the network away first shows the token being saved and subscribed without any
        // upload. The original NetworkInfo is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Firebase calls onTokenRefresh when it has a token.
        service.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, NewsPreferences.getString("s_t"));
        // The topics field is private, so it is read by reflection. Its text must show the general
        // topic followed by the per-device topic.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        assertTrue(topics.get(FirebaseMessaging.getInstance()).toString().contains("notification, android_" + DeviceInfo.getDeviceId(app)));
        settle();
        // After settle(), an empty map shows that nothing was uploaded while offline.
        assertTrue(serverTokens().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The second refresh, now online, uploads the same token.
        service.onTokenRefresh();
        waitForToken(token);

        // Deleting the instance id forces a different token on the next refresh, and that token
        // must replace the old one under the same device id.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        service.onTokenRefresh();
        String next = FirebaseInstanceId.getInstance().getToken();
        assertFalse(next.equals(token));
        waitForToken(next);
    }

    @Test
    public void newsPushIsShownUnlessPushIsOffAndAReplyNoticeLightsTheDot() throws Exception {
        NotificationManager manager = receiveNewsPush("42");
        Notification shown = shown(manager, 42);
        assertEquals("Comets win the final", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("In overtime", shown.extras.getString(Notification.EXTRA_TEXT));

        // With the "push" preference off, push 43 must not raise a notification. settle() runs
        // before the count so that a late notification would still be counted; the count stays at
        // 1, from push 42.
        NewsPreferences.putBoolean("push", false);
        receiveNewsPush("43");
        settle();
        assertEquals(1, shadowOf(manager).size());

        // A reply to someone else is ignored; one to the logged-in user lights the Me tab's dot.
        AppConfig.getInstance().setUserId("10001");
        // Type 4 compares user_id with the logged-in id; 10002 differs from 10001, so "c_s_r_t"
        // stays false.
        receive("type", "4", "user_id", "10002");
        assertFalse(AppPreferences.getInstance().getBoolean("c_s_r_t", false));
        receive("type", "4", "user_id", "10001");
        assertTrue(AppPreferences.getInstance().getBoolean("c_s_r_t", false));
    }

    @Test
    public void tapOnNewsPushOpensTheArticle() throws Exception {
        AppConfig.getInstance().setUserId("10001");
        Notification shown = shown(receiveNewsPush("44"), 44);
        // The content intent opens an intermediate activity, which forwards to NewsDetailActivity
        // and finishes itself.
        Activity scene = TestSupport.launch(shadowOf(shown.contentIntent).getSavedIntent());
        Intent article = TestSupport.nextStarted(scene);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n1002", article.getStringExtra("b"));
        // The push id, sent as the string "44", reaches the article as an int extra.
        assertEquals(44, article.getIntExtra("push_id", 0));
        assertEquals("10001", article.getStringExtra("a"));
        assertTrue(scene.isFinishing());

        // A wrapped intent that leaves the app falls back to the home screen.
        Intent outside = new Intent(shadowOf(shown.contentIntent).getSavedIntent());
        // Copies the saved intent and sets "real_intent" to a component in another package.
        outside.putExtra("real_intent", new Intent(Intent.ACTION_VIEW).setClassName("com.example", "com.example.Main"));
        Intent home = TestSupport.nextStarted(TestSupport.launch(outside));
        assertEquals(NewsActivity.class.getName(), home.getComponent().getClassName());
    }
}
