/*
 * Drives CoreService under Robolectric, starting it from the service intent the application itself
 * queued. Each test then changes the screen state through the PowerManager shadow and system
 * broadcasts, and checks when queued events and push tokens reach the server. The JUnit rule
 * supplies that server, and its logged and kept data are what the waits poll. queued(app) counts
 * the rows still waiting on the device. Every wait goes through TestSupport.waitFor, because
 * uploads finish off the test thread. The last test clears RemoteServiceManager's static fields by
 * reflection before CoreService starts, so the bind to UService happens again inside that test.
 */
package com.lantato.banews.module.service;

import static app.news.BackgroundEventTest.queued;
import static app.news.BackgroundEventTest.settle;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import app.news.BackgroundEventTest;
import app.news.EventReporter;
import app.news.NewsPreferences;
import app.news.RemoteServiceManager;

import com.lantato.banews.TestSupport;
import com.lantato.banews.app.BaApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** CoreService as BaApp starts it: the screen and the minute tick upload the queue; UService answers the screen off. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    /**
     * The cast to BaApp fails at once if the runner is set up with another application class.
     */
    private final BaApp app = (BaApp) RuntimeEnvironment.getApplication();

    /**
     * JUnit builds a new test instance for each test method, so each test gets a new Server;
     * logged and kept read what reached it during that test.
     */
    @Rule
    public final BackgroundEventTest.Server served = new BackgroundEventTest.Server();

    private void startCoreService() {
        // Uses the intent the application passed to startService, so CoreService sees the same
        // intent it gets in the app; startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(CoreService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private void screen(boolean on) {
        // The interactive flag is set before the broadcast, so code that asks
        // PowerManager.isInteractive agrees with the broadcast it is handling; idle() then runs
        // the receivers posted to the main looper.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForQueued(final int rows) throws Exception {
        waitFor(rows + " queued events", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Needs an exact count, so an upload that empties the queue early keeps this false
                // until the wait gives up.
                return queued(app) == rows;
            }
        });
    }

    private void waitForEvent(final String id) throws Exception {
        waitFor("event " + id + " at the server", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                // Needs both the id as a JSON "id" field in the server's events log and an empty
                // local queue, so the upload and the removal of the sent row have both finished.
                return served.logged("/log/events").contains("\"id\":\"" + id + "\"") && queued(app) == 0;
            }
        });
    }

    @Test
    public void eventsQueuedWithTheScreenOnGoUpOnScreenOffAndOnTheMinuteTick() throws Exception {
        startCoreService();
        screen(true);
        Map<String, String> event = new HashMap<>();
        event.put("id", "020101");
        EventReporter.getInstance(app).report(event);
        waitForQueued(1);
        // Nothing has reached the server while the screen stays on, even with one event queued.
        assertEquals("", served.logged("/log/events"));

        screen(false);
        waitForEvent("020101");

        // An event that comes while the screen stays off waits for the next minute tick.
        settle();
        EventReporter.getInstance(app).report("020202", "100", "30");
        waitForQueued(1);
        settle();
        assertEquals(1, queued(app));
        // Only the minute-tick broadcast, handled by the receiver CoreService registered, sends
        // this second event.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitForEvent("020202");
    }

    @Test
    public void aSecondStartKeepsOneMinuteTickReceiver() {
        // Two start commands with ids 1 and 2 on one service must leave exactly one
        // ACTION_TIME_TICK receiver, and destroy must unregister it, so the count drops from 1 to
        // 0.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).startCommand(0, 2);
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        assertEquals(1, shadowOf(app).getReceiversForIntent(tick).size());
        service.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(tick).size());
    }

    @Test
    public void screenOffReachesUServiceForTheExitEventAndTheTokenUpload() throws Exception {
        // A fresh process: the manager binds UService when CoreService is created.
        for (String name : new String[]{"instance", "service"}) {
            // getDeclaredField throws NoSuchFieldException if either static field is renamed, and
            // set(null, null) works only because both fields are static.
            Field field = RemoteServiceManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Hands the binder of a real, created UService to bindService calls for that component, so
        // the bind stays in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UService.class),
                Robolectric.buildService(UService.class).create().get().onBind(new Intent(app, UService.class)));
        // A token whose upload has not gone through yet.
        NewsPreferences.putString("s_t", "token-1");
        NewsPreferences.putBoolean("t_s", false);
        startCoreService();
        // Runs work that was posted to the main looper while CoreService was created, such as the
        // service connection, before the screen goes off.
        shadowOf(Looper.getMainLooper()).idle();

        screen(false);
        // The log is read right after screen(false) returns, with no wait, so App_Exit must be
        // logged while the screen-off broadcast is handled.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString().contains("App_Exit"));
        waitFor("the token at the server", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                // kept("pushTokens") is treated as a map, and only its values are searched, so
                // whatever keys the server uses do not matter.
                return ((Map<?, ?>) served.kept("pushTokens")).containsValue("token-1");
            }
        });
    }
}
