/*
 * Launches the app from SplashActivity and follows each activity it starts, polling every 50 ms
 * for up to 20 s, until a NewsActivity shows a list with rows; it then prints the screen.
 * Robolectric records a started activity instead of running it, so the loop builds each next
 * activity itself from the recorded intent. find, print and onScreen walk the view tree together
 * and skip views that are hidden or wholly outside the window. An error text other than the
 * loading message fails at once, naming the server_url resource to check.
 */
package com.lantato.banews;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.module.splash.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Runs the app from its launcher against the stand-in server on the app's server_url (start it
 * first) and prints what the main screen shows. Not a unit test: run it with
 * {@code mvn -q test -Dtest=AppRunner}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * Upper bound for the whole polling loop; the messages divide it by 1000 to print 20 s.
     */
    private static final long TIMEOUT_MS = 20000;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        RecyclerView list = null;
        // Each pass idles the looper and sleeps. It then either switches to a newly started
        // activity or checks the NewsActivity for an error or a filled list.
        while (list == null && System.currentTimeMillis() < end) {
            // Runs what the background threads posted and moves the clock along with real time.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // The real sleep gives the app's background threads time to finish their work, which
            // idling the looper alone does not wait for.
            Thread.sleep(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The started class is loaded by name and built with the same intent, so its
                // extras reach it; continue restarts the poll on the new activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                continue;
            }
            // Screens before NewsActivity, such as the splash, are only waited on until they start
            // the next one.
            if (!(activity instanceof NewsActivity)) {
                continue;
            }
            View root = activity.getWindow().getDecorView();
            TextView error = (TextView) find(root, R.id.tv_error_layout);
            // The error view also holds the loading text while a load is running, so only a
            // different text counts as a failure.
            if (error != null && !error.getText().toString().equals(activity.getString(R.string.error_view_loading))) {
                fail("the news list shows \"" + error.getText() + "\": is the server running at "
                        + activity.getString(R.string.server_url) + "?");
            }
            RecyclerView rows = (RecyclerView) find(root, R.id.recycler_view);
            // A list counts only once its adapter reports at least one row; an empty adapter keeps
            // the loop polling.
            if (rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0) {
                list = rows;
            }
        }
        // A list still null here means the time ran out before any screen showed rows.
        assertNotNull("no news list within " + TIMEOUT_MS / 1000 + " s on " + activity.getClass().getName()
                + ": is the server running at " + activity.getString(R.string.server_url) + "?", list);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /** The first view with the id that is on screen. */
    private static View find(View view, int id) {
        // A hidden or off-window view stops the search for its whole subtree; among visible views
        // the first match in depth-first order wins.
        if (!onScreen(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the on-screen texts in tree order, and the row count of each list. */
    private static void print(View view) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank and whitespace-only texts are skipped, and newlines are flattened so each text
            // prints on a single line.
            if (!TextUtils.isEmpty(text) && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        } else if (view instanceof RecyclerView) {
            // This prints the adapter's row count, which includes rows not bound as children; the
            // bound rows are still printed below by the ViewGroup walk.
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            System.out.println("  [list: " + (adapter == null ? 0 : adapter.getItemCount()) + " rows]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** Shown and at least partly inside the window (pager pages beside the current one are not). */
    private static boolean onScreen(View view) {
        // isShown requires the view and all its ancestors to be visible, and getGlobalVisibleRect
        // is false when no part of the view lies inside the window.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
