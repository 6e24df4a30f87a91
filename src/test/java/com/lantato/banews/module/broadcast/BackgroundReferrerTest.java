/*
 * Sends the install referrer broadcast to the application and checks, through the server rule from
 * BackgroundEventTest, what reached /log/referrer. An empty referrer sends nothing. A non-empty
 * one is sent together with the app's version name, and once the offline preference turns true, a
 * later broadcast adds nothing.
 */
package com.lantato.banews.module.broadcast;

import static app.news.BackgroundEventTest.settle;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.news.AppPreferences;
import app.news.BackgroundEventTest;
import app.news.DeviceInfo;

import com.lantato.banews.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install referrer broadcast, as the store sends it to the manifest's InstallReferrerReceiver. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReferrerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final BackgroundEventTest.Server served = new BackgroundEventTest.Server();

    private void install(String referrer) throws InterruptedException {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Every broadcast is followed by settle from BackgroundEventTest before any check runs.
        settle();
    }

    @Test
    public void referrerIsSentOnceWithTheVersionAndAnEmptyOneIsIgnored() throws Exception {
        install("");
        assertEquals("", served.logged("/log/referrer"));

        install("utm_source=friend");
        waitFor("the referrer accepted", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The test waits on the offline flag rather than on the log, so the third
                // broadcast is sent only after acceptance.
                return AppPreferences.getInstance().getBoolean("offline", false);
            }
        });
        String sent = served.logged("/log/referrer");
        assertTrue(sent, sent.contains("\"referrer\":\"utm_source=friend\",\"version\":\"" + DeviceInfo.getVersionName(app) + "\""));

        // Once accepted, a later broadcast sends nothing.
        install("utm_source=again");
        // The log is compared with the earlier one, not with an empty string, which shows the
        // third broadcast added nothing.
        assertEquals(sent, served.logged("/log/referrer"));
    }
}
