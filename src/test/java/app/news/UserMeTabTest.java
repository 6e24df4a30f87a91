/*
 * Drives the Me tab of NewsActivity. While logged out, the user row shows the dialog tagged
 * "login_d" and starts no activity. Once logged in, each of five rows starts its screen, checked
 * by class name through TestSupport.nextStarted. setUp logs out and sets "c_s_r_t" to true, so the
 * red tip shows at first and can be seen cleared after the notifications row is opened.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.module.comment.ui.CommentNotificationActivity;
import com.lantato.banews.module.favorite.ui.FavoriteActivity;
import com.lantato.banews.module.feedback.ui.FeedbackActivity;
import com.lantato.banews.module.login.ui.UserActivity;
import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.module.settings.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Each row of the Me tab opens its screen; the user row asks for a login while logged out. */
public class UserMeTabTest extends ServerCase {

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().setLoggedIn(false);
        AppPreferences.getInstance().setBoolean("c_s_r_t", true);
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        news.findViewById(R.id.tab_me).performClick();
        // Idling runs the work the tab click posted; clearing the started activities then leaves
        // only those the rows start for the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(news).clearNextStartedActivities();
        // The tip is visible because setUp stored "c_s_r_t" as true.
        assertEquals(View.VISIBLE, news.findViewById(R.id.menu_red_tips).getVisibility());

        news.findViewById(R.id.me_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While logged out, the user row must add the login dialog and start no activity.
        assertTrue(news.getSupportFragmentManager().findFragmentByTag("login_d").isAdded());
        assertNull(shadowOf(news).getNextStartedActivity());
        ((LoginDialog) news.getSupportFragmentManager().findFragmentByTag("login_d")).dismissDialog();

        // Login is set directly in AppConfig, so the same rows now take the logged-in path without
        // going through a real login.
        AppConfig.getInstance().setLoggedIn(true);
        int[] rows = {R.id.me_user, R.id.me_favorite, R.id.me_notification, R.id.me_settings, R.id.me_feedback};
        Class<?>[] screens = {UserActivity.class, FavoriteActivity.class, CommentNotificationActivity.class,
                SettingsActivity.class, FeedbackActivity.class};
        // rows[i] and screens[i] are paired by index, so the two arrays must keep the same length
        // and order.
        for (int i = 0; i < rows.length; i++) {
            news.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextStarted(news).getComponent().getClassName());
        }
        // Opening the notifications reads them.
        assertFalse(AppPreferences.getInstance().getBoolean("c_s_r_t", true));
    }
}
