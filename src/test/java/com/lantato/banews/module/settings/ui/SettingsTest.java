/*
 * Checks each row of SettingsActivity by tapping it, against ServerCase's server. After each tap
 * it reads what changed: the values in AppConfig, the views, toasts, dialogs and the intents
 * started. Dialogs are looked up by fragment tag after a polling wait, since they are added after
 * the tap is handled. News rows are read from the RecyclerView's attached children, so only rows
 * on screen count. Tests set AppConfig before opening a screen, because the screens read it when
 * they bind. Intents a screen starts are opened with launch(nextStarted(...)), so the next screen
 * really loads.
 */
package com.lantato.banews.module.settings.ui;

import static com.lantato.banews.TestSupport.launch;
import static com.lantato.banews.TestSupport.nextStarted;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.Formatter;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.AppConfig;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.app.Update;
import com.lantato.banews.module.about.ui.AboutActivity;
import com.lantato.banews.module.news.ui.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** The settings screen's rows, each from its tap. */
public class SettingsTest extends ServerCase {

    /**
     * Set in start() before every test, since the field initialiser would run before Robolectric's
     * environment is ready.
     */
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** Opened as the Me tab's settings row opens it. */
    private Activity settings() throws Exception {
        return launch(new Intent(app, SettingsActivity.class));
    }

    /** Taps a button of the dialog that the screen shows under the tag. */
    private static void tapDialog(Activity screen, String tag, DialogAction which) throws Exception {
        ((MaterialDialog) dialog(screen, tag).getDialog()).getActionButton(which).performClick();
    }

    /** The dialog that the screen shows under the tag, once it is there. */
    private static DialogFragment dialog(Activity screen, final String tag) throws Exception {
        // The cast fails for a screen that is not a FragmentActivity. The tag is looked up again
        // after the wait because the anonymous Condition cannot hand the fragment back.
        final FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        waitFor("the dialog " + tag, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return fragments.findFragmentByTag(tag) != null;
            }
        });
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    /** The main screen as SplashActivity starts it, once its news list shows rows. */
    private Activity feedScreen() throws Exception {
        final Activity main = launch(new Intent(app, NewsActivity.class));
        waitFor("the news list", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits until some row shows a digest view, that is, until the list has got its
                // data and laid out at least one row.
                return firstRow(main, R.id.tv_news_summary_digest) != null;
            }
        });
        return main;
    }

    /** The first view with the id inside a shown row of the screen's news list. */
    private static View firstRow(Activity screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Searches only the children now attached, so a row scrolled away is not found; a missing
        // list gives null instead of throwing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void textSizeIsSavedAndListsAndTheArticleFollow() throws Exception {
        // The dialog's preview image names an outside address: low-data mode keeps it unloaded.
        AppConfig.getInstance().setLoadImage(true);
        // Starting from index 1 means that reading 3 afterwards proves the touch moved the stage.
        AppConfig.getInstance().setTextSizeIndex(1);
        final Activity main = feedScreen();
        TextView title = (TextView) firstRow(main, R.id.tv_news_summary_digest);
        main.findViewById(R.id.me_settings).performClick();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(main)).setup();
        settings.get().findViewById(R.id.setting_size).performClick();
        DialogFragment dialog = dialog(settings.get(), "d_text_size");
        View bar = dialog.getDialog().findViewById(R.id.g_seekbar);
        // A single ACTION_UP at 0.9 of the bar's width, y 1, is enough to choose a stage; it must
        // land on index 3, the one labelled "Extra large".
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * 0.9f, 1, 0));
        assertEquals(3, AppConfig.getInstance().getTextSizeIndex());
        assertEquals("Extra large", ((TextView) settings.get().findViewById(R.id.size_info)).getText().toString());
        // Leaving the settings tells the lists; rows bound again take the new size.
        settings.pause().stop();
        // getTextSize returns pixels, so AppConfig's size is converted from sp with the same
        // display metrics, and the float must match exactly.
        final float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AppConfig.getInstance().getTextSize(),
                app.getResources().getDisplayMetrics());
        waitFor("the list's new text size", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Reads the first attached row again on each poll, since rebinding may hand the
                // digest to another view.
                TextView row = (TextView) firstRow(main, R.id.tv_news_summary_digest);
                return row.getTextSize() == size;
            }
        });
        // The article opened from the list.
        ((View) title.getParent()).performClick();
        Activity article = launch(nextStarted(main));
        // 130 is the WebView text zoom the article must use for the stage set above.
        assertEquals(130, ((WebView) article.findViewById(R.id.webview)).getSettings().getTextZoom());
    }

    @Test
    public void textSizeLiftedPastTheTrackEndTakesTheLastStage() throws Exception {
        AppConfig.getInstance().setLoadImage(true);
        AppConfig.getInstance().setTextSizeIndex(1);
        Activity screen = settings();
        screen.findViewById(R.id.setting_size).performClick();
        View bar = dialog(screen, "d_text_size").getDialog().findViewById(R.id.g_seekbar);
        // getWidth() - 1 is the last pixel inside the bar; the stage must still be the last one
        // and not past it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() - 1, 1, 0));
        assertEquals(3, AppConfig.getInstance().getTextSizeIndex());
        assertEquals("Extra large", ((TextView) screen.findViewById(R.id.size_info)).getText().toString());
    }

    @Test
    public void lowDataRowsLoadNoImages() throws Exception {
        AppConfig.getInstance().setLoadImage(false);
        Activity screen = settings();
        screen.findViewById(R.id.setting_image).performClick();
        // Starting with image loading off, one tap must leave the switch checked, so checked
        // stands for low-data mode.
        assertTrue(((CompoundButton) screen.findViewById(R.id.tb_image)).isChecked());
        Activity main = feedScreen();
        // No picture, and no Glide request on the view either.
        ImageView image = (ImageView) firstRow(main, R.id.large_image);
        assertNull(image.getDrawable());
        assertNull(image.getTag());
    }

    @Test
    public void updateCheckAutomaticWithinItsDailyLimitAndManual() throws Exception {
        // A newer version, as the start-up configuration stores it.
        Update update = new Update();
        update.code = 2;
        update.updateUrl = "market://details?id=com.lantato.banews";
        AppConfig.getInstance().setUpdate(update);
        Activity main = feedScreen();
        // Start-up shows the update dialog under tag d_check_u with no tap; its positive button
        // must start an activity whose data is the stored update URL.
        tapDialog(main, "d_check_u", DialogAction.POSITIVE);
        assertEquals(Uri.parse(update.updateUrl), shadowOf(app).getNextStartedActivity().getData());
        // The second start in the same day shows no dialog.
        Activity again = feedScreen();
        // Checked at once, with no wait, right after the second feed screen shows its rows.
        assertNull(((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("d_check_u"));
        // Manual: the server's version is this one.
        Activity screen = settings();
        // The manual check asks the server, which answers with this app's own version, so the
        // result is the latest-version toast and no dialog.
        screen.findViewById(R.id.setting_update).performClick();
        waitFor("the latest version toast", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return app.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        File cached = new File(app.getExternalCacheDir(), "page.bin");
        RandomAccessFile file = new RandomAccessFile(cached, "rw");
        // 300 * 1024 = 307200 bytes written by setLength; Formatter.formatFileSize turns the same
        // number into the expected label for the current locale.
        file.setLength(300 * 1024);
        file.close();
        Activity screen = settings();
        final TextView size = (TextView) screen.findViewById(R.id.cache_size);
        final String shown = Formatter.formatFileSize(app, 300 * 1024);
        waitFor("the cache size", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shown.equals(size.getText().toString());
            }
        });
        screen.findViewById(R.id.setting_clear).performClick();
        tapDialog(screen, "d_cache", DialogAction.POSITIVE);
        // Read right after the positive tap, so the cache is cleared and the label set to "0.00B"
        // within the click.
        assertEquals("0.00B", size.getText().toString());
        assertEquals(app.getString(R.string.successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStoreOrTheWebPage() throws Exception {
        Activity screen = settings();
        // With checkActivities(true), startActivity fails for an intent no activity resolves, so
        // the screen must choose an intent that has a registered handler.
        shadowOf(app).checkActivities(true);
        // No store app: the store's web page in a browser.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lantato.banews"));
        // At first only the web intent has a handler, so the click must fall back to the store's
        // web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, handler("browser"));
        screen.findViewById(R.id.setting_rating).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
        // With the store app: its page for this app.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lantato.banews"));
        // The store intent is registered with its package set, so it resolves only if the screen
        // also targets com.android.vending, which the package assertion confirms.
        store.setPackage("com.android.vending");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, handler("com.android.vending"));
        screen.findViewById(R.id.setting_rating).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(store.getData(), started.getData());
        assertEquals("com.android.vending", started.getPackage());
    }

    private static ResolveInfo handler(String packageName) {
        // Fills in only the package and activity name, enough for the package manager shadow to
        // report a handler.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void termsAndPrivacyLoadTheirPages() throws Exception {
        Activity screen = settings();
        screen.findViewById(R.id.setting_disclaimer).performClick();
        Activity terms = launch(nextStarted(screen));
        assertEquals("http://www.newsapp.example/agreement.html",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        screen.findViewById(R.id.privacy_policy).performClick();
        Activity privacy = launch(nextStarted(screen));
        // The privacy row opens AboutActivity; the terms screen's class is not checked, only the
        // URL it loads.
        assertEquals(AboutActivity.class, privacy.getClass());
        assertEquals("http://www.newsapp.example/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
