/*
 * Exercises login through the Me tab's dialog and logout from the profile screen. Each login runs
 * as the platform would: a dialog button starts LoginActivity with a provider type, that screen
 * may start a provider sign-in screen whose result is handed back, and LoginActivity's own result
 * is then handed to NewsActivity, which updates the tab. Both tests depend on the login dialog and
 * the logout confirmation being found by their fragment tags after the main looper is idled.
 */
package com.lantato.banews.module.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.AppConfig;
import app.news.NewsPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.module.news.ui.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * Log in from the Me tab with each provider: /login stores the user, the dialog closes, the tab
 * shows them. The profile shows the stored account; log out asks first and clears it.
 */
public class UserLoginTest extends ServerCase {

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().setLoggedIn(false);
        // Clearing Facebook's current access token, together with logging out, starts each test
        // with no account held.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void loginFromMeTabWithEachProvider() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        news.findViewById(R.id.tab_me).performClick();
        // Clears the activities started by the tab click, so nextStarted below sees only the login
        // screens.
        shadowOf(news).clearNextStartedActivities();
        // Registers a package with the shadow package manager before the Google button is tried,
        // so the device reports that package as installed.
        PackageInfo plus = new PackageInfo();
        plus.packageName = "com.google.android.apps.plus";
        shadowOf(news.getPackageManager()).installPackage(plus);
        // Cancel in the dialog, and backing out of the Facebook screen, leave the user logged out.
        openLoginDialog(news).getView().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel starts no activity.
        assertNull(shadowOf(news).getNextStartedActivity());
        openLoginDialog(news).getView().findViewById(R.id.facebook).performClick();
        Activity cancelled = TestSupport.launch(TestSupport.nextStarted(news));
        // Handing RESULT_CANCELED to the screen that the login screen started stands for backing
        // out; the login screen then finishes.
        shadowOf(cancelled).receiveResult(TestSupport.nextStarted(cancelled), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        // After the cancel the dialog is shown again or still, and the user row keeps its
        // logged-out label.
        assertTrue(openLoginDialog(news).isAdded());
        assertFalse(AppConfig.getInstance().isLoggedIn());
        assertEquals(news.getString(R.string.me_login), ((TextView) news.findViewById(R.id.user_name)).getText().toString());

        // buttons and sources are paired by index, and the loop expects the type extra to be the
        // index plus one: Facebook 1, Twitter 2, Google 3.
        int[] buttons = {R.id.facebook, R.id.twitter, R.id.google};
        String[] sources = {"facebook", "twitter", "googleplus"};
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < buttons.length; i++) {
            // Reset before each round so every login starts from the logged-out state in which the
            // dialog is opened.
            AppConfig.getInstance().setLoggedIn(false);
            DialogFragment dialog = openLoginDialog(news);
            dialog.getView().findViewById(buttons[i]).performClick();
            Intent login = TestSupport.nextStarted(news);
            assertEquals(i + 1, login.getIntExtra("type", 0));
            final Activity screen = TestSupport.launch(login);
            // Read from the login screen itself; it is null when that screen starts no further
            // screen.
            Intent signIn = shadowOf(screen).getNextStartedActivity();
            if (signIn != null) {
                // Facebook and Google answer through their sign-in screen's result.
                Activity picker = TestSupport.launch(signIn);
                shadowOf(screen).receiveResult(signIn, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            }
            TestSupport.waitFor("login of " + sources[i], new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return screen.isFinishing();
                }
            });
            // Passing the login screen's code and data to NewsActivity is what closes the dialog
            // and refreshes the tab.
            shadowOf(news).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppConfig.getInstance().isLoggedIn());
            // The server keeps each provider's account under its own id.
            assertTrue(ids.add(AppConfig.getInstance().getUserId()));
            assertEquals(sources[i], NewsPreferences.getString("l_source"));
            assertFalse("login dialog still open", dialog.isAdded());
            assertEquals("local", ((TextView) news.findViewById(R.id.user_name)).getText().toString());
        }
    }

    /** The login dialog over the Me tab; the user row opens it when it is not open. */
    private static DialogFragment openLoginDialog(NewsActivity news) {
        // Reuses the tagged dialog while it is added. Otherwise it clicks the user row and idles
        // so the fragment transaction commits before the second lookup. The result is null if the
        // click opens no dialog.
        DialogFragment dialog = (DialogFragment) news.getSupportFragmentManager().findFragmentByTag("login_d");
        if (dialog == null || !dialog.isAdded()) {
            news.findViewById(R.id.me_user).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (DialogFragment) news.getSupportFragmentManager().findFragmentByTag("login_d");
        }
        return dialog;
    }

    @Test
    public void profileAndLogout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Type 2 is the Twitter path, which starts no sign-in screen, so the login finishes on its
        // own.
        final Activity login = TestSupport.launch(new Intent(app, LoginActivity.class).putExtra("type", 2));
        TestSupport.waitFor("the Twitter login", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return login.isFinishing();
            }
        });
        AppCompatActivity screen = (AppCompatActivity) TestSupport.launch(new Intent(app, UserActivity.class));
        assertEquals("local", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        ImageView gender = (ImageView) screen.findViewById(R.id.user_gender);
        // The gender icon is checked through the resource id its drawable was created from.
        assertEquals(R.drawable.gender_othrt, shadowOf(gender.getDrawable()).getCreatedFromResId());

        // Offline nothing is asked; cancel keeps the user; the confirmation logs out.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.login_out).performClick();
        assertEquals(screen.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        // Offline, the click only shows a toast and adds no dialog with the tag "d_login_o".
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("d_login_o"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The negative button comes first: it must keep the user logged in and the screen open,
        // which leaves a logged-in user for the positive press to log out.
        clickLogout(screen, DialogAction.NEGATIVE);
        assertTrue(AppConfig.getInstance().isLoggedIn());
        assertFalse(screen.isFinishing());
        clickLogout(screen, DialogAction.POSITIVE);
        assertFalse(AppConfig.getInstance().isLoggedIn());
        // Logging out clears the user id to the empty string and finishes the profile screen.
        assertEquals("", AppConfig.getInstance().getUserId());
        assertTrue(screen.isFinishing());
    }

    private static void clickLogout(AppCompatActivity screen, DialogAction button) {
        // Idles after the click so the dialog fragment exists for the lookup. It idles again after
        // the button press so the button's work runs before the caller's assertions.
        screen.findViewById(R.id.login_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("d_login_o");
        ((MaterialDialog) dialog.getDialog()).getActionButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
