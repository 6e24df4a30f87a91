/*
 * Builds SplashActivity with Robolectric and follows it to the screen it starts. The tests cover
 * the first launch with no stored ad, later launches that show the stored ad with a skip button,
 * the return to the splash after time in the background, and reloading ads once the last check is
 * old. SplashAdStore and AppPreferences keep state across launches in one test, so setUp clears
 * the ads and resets the preference values before each test. waitStarted polls the shadow for the
 * started intent, because the splash starts the next screen after a delay.
 */
package com.lantato.banews.module.splash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.news.AppPreferences;
import app.news.SplashAdStore;

import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.splash.ad.SplashAdBean;
import com.lantato.banews.module.news.ui.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The launcher: countdown to the main screen, the stored ad shown and counted once, skip; the re-entry after an hour away. */
public class StartSplashTest extends ServerCase {

    @Before
    public void setUp() throws Exception {
        // Each test starts with no stored ads, with splash_a_l_ttl at 0 and splash_s_t at 1.
        SplashAdStore.getInstance().clearAds(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().setLong("splash_a_l_ttl", 0);
        AppPreferences.getInstance().setInt("splash_s_t", 1);
    }

    @After
    public void tearDown() {
        // Left as AppStartTest expects it.
        AppPreferences.getInstance().setInt("c_c_v", 1);
    }

    @Test
    public void countdownThenStoredAdShownOnceAndSkipped() throws Exception {
        // No stored ad: the countdown opens the main screen, and the start-up config stores the server's ad.
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // With no ad, the countdown alone must start NewsActivity, and the skip button must stay
        // gone.
        assertEquals(NewsActivity.class.getName(), waitStarted(first.get()).getComponent().getClassName());
        assertEquals(View.GONE, first.get().findViewById(R.id.skip).getVisibility());
        TestSupport.waitFor("the stored splash ad", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return !storedAds().isEmpty();
            }
        });
        // The first splash is destroyed before the loop, so each later launch is a new activity
        // that reads the stored ad.
        first.pause().stop().destroy();
        // Two later launches show the ad and count it once each; skip opens the main screen.
        for (int shown = 1; shown <= 2; shown++) {
            ActivityController<SplashActivity> next = Robolectric.buildActivity(SplashActivity.class).setup();
            final View skip = next.get().findViewById(R.id.skip);
            TestSupport.waitFor("the ad's skip button", new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return skip.getVisibility() == View.VISIBLE;
                }
            });
            // The stored count equals the loop index, 1 and then 2, so each launch counts the ad
            // exactly once.
            assertEquals(shown, storedAds().get(0).count);
            skip.performClick();
            assertEquals(NewsActivity.class.getName(), TestSupport.nextStarted(next.get()).getComponent().getClassName());
            // Skip must both start the main screen and finish the splash.
            assertTrue(next.get().isFinishing());
            next.pause().stop().destroy();
        }
    }

    @Test
    public void splashAgainOnlyAfterTheRebootInterval() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The main screen is built from the exact intent the splash started.
        ActivityController<NewsActivity> main = Robolectric.buildActivity(NewsActivity.class, waitStarted(splash.get())).setup();
        splash.pause().stop().destroy();
        // A short stay in the background: no splash.
        main.pause().stop();
        // Restarting without changing splash_background must start nothing.
        main.restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // Back after the reboot interval (3600 s from the server): the splash again, which only closes.
        main.pause().stop();
        // 3601000 ms is 3601 s, one second past the 3600 s interval, stored as the background time
        // so the restart sees the interval passed.
        AppPreferences.getInstance().setLong("splash_background", System.currentTimeMillis() - 3601000L);
        main.restart();
        Intent again = TestSupport.nextStarted(main.get());
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        // The re-entry intent carries source 5; 0 is only the default for a missing extra.
        assertEquals(5, again.getIntExtra("source", 0));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, again).setup();
        final Activity reentry = controller.get();
        TestSupport.waitFor("the re-entry splash to close", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return reentry.isFinishing();
            }
        });
        // The re-entry splash must close without starting a screen, so the main screen already in
        // place stays the one shown.
        assertNull(shadowOf(reentry).getNextStartedActivity());
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void adsClearedAfterTwelveHoursAreLoadedAgainAndTheCheckMovesOn() throws Exception {
        // Ads loaded within their TTL, but first checked 13 hours ago.
        final long now = System.currentTimeMillis();
        AppPreferences.getInstance().setLong("splash_a_l_ttl", now);
        // 13 * 3600000 = 46800000 ms, thirteen hours before now, while splash_a_l_ttl is set to
        // now.
        AppPreferences.getInstance().setLong("splash_a_l_c", now - 13 * 3600000L);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor("the splash ads loaded again", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return !storedAds().isEmpty();
            }
        });
        // After reloading, splash_a_l_c is at least the time taken at the start of the test, so
        // the check moved forward.
        assertTrue(AppPreferences.getInstance().getLong("splash_a_l_c", 0) >= now);
        splash.pause().stop().destroy();
    }

    private static List<SplashAdBean> storedAds() {
        return SplashAdStore.getInstance().queryAds(RuntimeEnvironment.getApplication());
    }

    /** Waits for the next screen the activity starts. */
    private static Intent waitStarted(final Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so the condition keeps the one it
        // got in the array instead of asking again after the wait.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor("a screen started from " + from.getClass().getSimpleName(), new TestSupport.Condition() {
            @Override
            public boolean holds() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
