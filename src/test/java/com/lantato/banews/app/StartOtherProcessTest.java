/*
 * Simulates BaApp starting in the package's :core process. The activity manager's process list is
 * set to a single :core entry carrying this test's pid. A second BaApp is then attached to the
 * main application's base context and created. The checks show that the new instance replaced the
 * static context kept by BaApp, DownloadFactory, AppPreferences and NewsPreferences, and that no
 * service start followed.
 */
package com.lantato.banews.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;

import app.news.AppPreferences;
import app.news.DownloadFactory;
import app.news.NewsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

/** In a process other than the main one, BaApp sets up only the network and the preferences. */
@RunWith(RobolectricTestRunner.class)
public class StartOtherProcessTest {
    @Test
    public void otherProcessSetsUpOnlyNetworkAndPreferences() {
        Application main = RuntimeEnvironment.getApplication();
        // This drains every service start the main application recorded, so the null check at the
        // end sees only starts made by the second BaApp.
        while (shadowOf(main).getNextStartedService() != null) {
            // The main process's CoreService start.
        }
        ActivityManager manager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // The only running process listed is named for :core and carries this pid, which is how
        // this test puts BaApp outside the main process.
        shadowOf(manager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.lantato.banews:core", Process.myPid(), null)));
        // Android builds a new Application in each process, on the same package context.
        BaApp other = new BaApp();
        // attachBaseContext is protected, so it is called by reflection before onCreate, as the
        // framework attaches a context before creating the Application.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, other, "attachBaseContext",
                ClassParameter.from(Context.class, main.getBaseContext()));
        other.onCreate();
        assertSame(other, BaApp.getAppContext());
        assertSame(other, ReflectionHelpers.getField(DownloadFactory.getInstance(), "context"));
        assertSame(other, ReflectionHelpers.getStaticField(AppPreferences.class, "appContext"));
        assertSame(other, ReflectionHelpers.getStaticField(NewsPreferences.class, "appContext"));
        assertNull(shadowOf(main).getNextStartedService());
    }
}
