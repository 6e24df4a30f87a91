/*
 * Checks what the Application does on startup in the main process and how CoreService then reacts
 * to screen broadcasts. The checks cover the preference values, the created directories and the
 * CoreService start the app queued. That start intent then creates the service. Screen-on and
 * screen-off broadcasts, each followed by a main-looper idle, flip EventReporter's private
 * reporting flag.
 */
package com.lantato.banews.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.news.AppPreferences;
import app.news.EventReporter;
import app.news.NewsPreferences;

import com.lantato.banews.module.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The Application starts from the manifest, starts CoreService, and the screen switches event reporting. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndCoreServiceFollowsTheScreen() throws Exception {
        BaApp app = (BaApp) RuntimeEnvironment.getApplication();
        assertSame(app, BaApp.getAppContext());
        // Each default equals the expected value, so these checks pass when a key is absent and
        // fail only if startup stored a different value.
        assertTrue(NewsPreferences.getBoolean("push", true));
        assertEquals(1, AppPreferences.getInstance().getInt("c_c_v", 1));
        assertTrue(new File(BaApp.getAgilaDir()).isDirectory());
        assertTrue(new File(BaApp.getOperaDir()).isDirectory());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records service starts, so the service is built and started by hand
        // from the recorded intent, with flags 0 and start id 1.
        Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Broadcast delivery goes through the paused main looper, so the looper is idled before
        // each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isReporting(app));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isReporting(app));
    }

    /**
     * The flag is read by reflection on the EventReporter instance that getInstance returns for
     * this app.
     */
    private static boolean isReporting(BaApp app) throws Exception {
        Field f = EventReporter.class.getDeclaredField("reporting");
        f.setAccessible(true);
        return f.getBoolean(EventReporter.getInstance(app));
    }
}
