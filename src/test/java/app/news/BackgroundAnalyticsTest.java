/*
 * Checks the analytics calls made for a settings screen by reading the messages logged under the
 * FlurryAgent tag, in order. The test clears the log, sets up SettingsActivity, taps the push
 * setting, then pauses and stops the screen. It expects exactly a session start, a page view, the
 * push event and a session end.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lantato.banews.R;
import com.lantato.banews.module.settings.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** A screen's session, page view and events reach Flurry through AnalyticsTracker. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAnalyticsTest {

    private static List<String> flurry() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void screenSessionPageViewAndEventReachFlurry() {
        // Push starts on, so the tap turns it off and the recorded event is Set_Push_Close.
        NewsPreferences.putBoolean("push", true);
        // The log is cleared after the preference write, so it holds only the calls made by this
        // screen.
        ShadowLog.clear();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.setting_push).performClick();
        settings.pause().stop();
        assertEquals("[session start, page view, Set_Push_Close, session end]", flurry().toString());
    }
}
