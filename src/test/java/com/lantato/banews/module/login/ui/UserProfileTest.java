package com.lantato.banews.module.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.AppConfig;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import newsserver.NewsServer;

/** The profile shows the account the login stored; log out asks first and clears it. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AppConfig.getInstance().setLoggedIn(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileAndLogout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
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
        assertEquals(R.drawable.gender_othrt, shadowOf(gender.getDrawable()).getCreatedFromResId());

        // Offline nothing is asked; cancel keeps the user; the confirmation logs out.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.login_out).performClick();
        assertEquals(screen.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("d_login_o"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        clickLogout(screen, DialogAction.NEGATIVE);
        assertTrue(AppConfig.getInstance().isLoggedIn());
        assertFalse(screen.isFinishing());
        clickLogout(screen, DialogAction.POSITIVE);
        assertFalse(AppConfig.getInstance().isLoggedIn());
        assertEquals("", AppConfig.getInstance().getUserId());
        assertTrue(screen.isFinishing());
    }

    private static void clickLogout(AppCompatActivity screen, DialogAction button) {
        screen.findViewById(R.id.login_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("d_login_o");
        ((MaterialDialog) dialog.getDialog()).getActionButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
