/*
 * Walks the main NewsActivity through a single scripted session: switching tabs and their icon
 * colours, one-time tip flags, the Me tab's red dot raised over RxBus, reloading by re-tapping the
 * home tab, the offline case, and the double back press. setUp clears the shared preference flags
 * beforehand so that every flag the test finds set was set during this run. The activity is built
 * once through a controller field, which tearDown uses to run it down to destroy. Clicks go
 * through tap, which drains the main looper so that posted work is done before anything is
 * asserted.
 */
package com.lantato.banews.module.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.news.AppPreferences;
import app.news.HomeNewsFragment;
import app.news.MeFragment;
import app.news.RxBus;

import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tabs with their icons, one-time tips, the Me red dot, re-tap reload (and offline), double back. */
public class StartMainTest extends ServerCase {
    /**
     * Assigned inside the test method. tearDown then uses it to release the activity.
     */
    private ActivityController<NewsActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // All five flags are reset to false. An assertion that one is true then proves the screen
        // set it during this launch.
        for (String key : new String[]{"tips_v", "tips_c_v", "tips_m", "c_s_r_t", "i_s_l_r_t"}) {
            prefs.setBoolean(key, false);
        }
        // Just back from the foreground, so no re-entry splash interferes.
        prefs.setLong("splash_background", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // The lifecycle is stepped in order, from resumed through stopped to destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void tabsTipsRedDotReloadAndDoubleBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setup() drives the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)).setup();
        final Activity activity = controller.get();
        final View home = activity.findViewById(R.id.tab_home);
        View video = activity.findViewById(R.id.tab_video);
        View me = activity.findViewById(R.id.tab_me);
        // The tip flag is already set right after launch, with the home tab showing.
        assertTrue(AppPreferences.getInstance().getBoolean("tips_v", false));
        // Each tab has an icon; the selected one is coloured apart.
        int selected = iconColor(home);
        // Unselected tabs share one colour, which differs from the selected home tab's colour.
        assertNotEquals(selected, iconColor(video));
        assertEquals(iconColor(video), iconColor(me));

        tap(video);
        assertEquals(selected, iconColor(video));
        // The video tab must show an instance of HomeNewsFragment, as checked by shown.
        assertTrue(shown(activity, HomeNewsFragment.class));
        assertTrue(AppPreferences.getInstance().getBoolean("tips_c_v", false));
        tap(me);
        assertTrue(shown(activity, MeFragment.class));
        assertTrue(AppPreferences.getInstance().getBoolean("tips_m", false));

        // A new comment reply lights the Me tab's red dot.
        AppPreferences.getInstance().setBoolean("c_s_r_t", true);
        // The red-dot flag is set before posting. The looper is then idled so the main-thread
        // subscriber runs before the dot is checked.
        RxBus.getInstance().post("comment", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, me.findViewById(R.id.red_tips).getVisibility());

        // Re-tapping Home reloads its list: the tab spins until the list is refreshed.
        tap(home);
        // The adapter and its item count can appear late, so every look checks for null first. The
        // reload is only tried once the home list holds more than one item.
        TestSupport.waitFor("the home list", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
            }
        });
        // performClick is called without idling the looper, so the spinner can be caught while
        // still visible.
        home.performClick();
        final View spinner = home.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        TestSupport.waitFor("the reload to end", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return spinner.getVisibility() != View.VISIBLE;
            }
        });
        // Offline a re-tap only tells so.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(home);
        assertEquals(app.getString(R.string.net_disconnect), ShadowToast.getTextOfLatestToast());
        // The spinner must be INVISIBLE here, not GONE.
        assertEquals(View.INVISIBLE, spinner.getVisibility());

        // Back once warns, back again within 2 s leaves.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.double_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second back press comes straight after the first, well within the window, so the
        // activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour the tab's icon shows now. */
    private static int iconColor(View tab) {
        ImageView icon = (ImageView) tab.findViewById(R.id.image);
        // getCurrent returns the drawable for the icon's present state, which must be a
        // GradientDrawable or the cast fails. Its default colour is read from the ColorStateList
        // it returns.
        return ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    private static boolean shown(Activity activity, Class<? extends Fragment> type) {
        // Only the first fragment of the given type counts. The method returns false when no such
        // fragment has been added.
        for (Fragment f : ((NewsActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }
}
