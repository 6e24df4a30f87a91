/*
 * Checks that the favourite star on the article and GIF detail screens saves and removes an item
 * in the right place: in the local content provider when logged out, and in the test server's
 * collect list when logged in. Each case sets the login on the AppConfig singleton, launches a
 * screen, then calls toggle, which clicks the star and polls both stores until they match the
 * expected state. The second test depends on the server keeping the favourite that its own first
 * toggle stored. isOnServer always queries the user id that the tests set, so the login id and
 * that query must change together.
 */
package com.lantato.banews.module.news.ui;

import static com.lantato.banews.TestSupport.launch;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import app.news.AppConfig;

import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.module.gif.ui.GifDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;


/** The star of the article and GIF screens: local rows when logged out, the server's list when logged in. */
public class FavoriteDetailTest extends ServerCase {

    @Test
    public void starSavesAndRemovesTheFavorite() throws Exception {
        // Each pass ends with the star cleared, so the logged-in pass and the next test start with
        // no favourite stored anywhere.
        for (boolean loggedIn : new boolean[]{false, true}) {
            // As LoginActivity stores a login, and UserActivity clears it.
            AppConfig.getInstance().setLoggedIn(loggedIn);
            AppConfig.getInstance().setUserId(loggedIn ? "u35" : "");

            // The article, opened as NewsListFragment opens it.
            Intent article = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
            article.putExtra("b", "n1004");
            article.putExtra("d", "Home");
            article.putExtra("c", "1");
            article.putExtra("e", 4);
            article.putExtra("f", 0);
            article.putExtra("source", 1);
            Activity detail = launch(article);
            // The pair true, false asks for a save and then a removal. The star must flip on each
            // click, and the item must settle in the matching store each time.
            toggle(detail, "n1004", loggedIn, true, false);
            detail.finish();
            // These are the result extras the list screen gets back after finish. "n" must still
            // be true even though the favourite was removed again.
            assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("h", -1));
            assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("n", false));

            Activity gifDetail = launch(gif());
            toggle(gifDetail, "n1008", loggedIn, true, false);
            // The GIF screen is closed with back, not finish, and it must report the same "n"
            // extra.
            gifDetail.onBackPressed();
            assertTrue(shadowOf(gifDetail).getResultIntent().getBooleanExtra("n", false));
        }
    }

    /** A GIF that the server holds as a favourite, opened again from the list, is removed from the server by the star. */
    @Test
    public void reopenedServerFavoriteIsRemoved() throws Exception {
        // The user id must be the one hard-coded in isOnServer. With any other id, the server
        // check could never succeed.
        AppConfig.getInstance().setLoggedIn(true);
        AppConfig.getInstance().setUserId("u35");
        Activity first = launch(gif());
        // A single true state leaves n1008 saved on the server after this screen is closed.
        toggle(first, "n1008", true, true);
        first.onBackPressed();
        // This is a fresh screen with no click on it yet. Its star can only become selected from
        // the favourite the server already holds.
        final View star = launch(gif()).findViewById(com.lantato.banews.R.id.action_favor);
        waitFor("the server's favourite shown", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return star.isSelected();
            }
        });
        // This relies on the star's context being the second activity itself. The false state
        // expects the server entry to go away and no local row to appear.
        toggle((Activity) star.getContext(), "n1008", true, false);
    }

    /** The GIF item, opened as the list opens it, with its list bean under "q". */
    private static Intent gif() {
        // Style 7 and one default image and video entry make up the bean. Each list is given one
        // entry so that it is not empty.
        NewsListBean bean = new NewsListBean();
        bean.id = "n1008";
        bean.style = 7;
        bean.mImageEntries = new ArrayList<>();
        bean.mImageEntries.add(new ImageEntry());
        bean.mVideoEntries = new ArrayList<>();
        bean.mVideoEntries.add(new VideoEntry());
        Intent gif = new Intent(RuntimeEnvironment.getApplication(), GifDetailActivity.class);
        gif.putExtra("q", bean);
        gif.putExtra("source", 1);
        return gif;
    }

    /** Taps the star once for each state, and waits until the item is saved or removed where the login says. */
    private void toggle(Activity screen, final String newsId, final boolean onServer, boolean... states) throws Exception {
        // Clicking before bottom_view is visible would hit a screen that has not finished loading
        // the item.
        final View bottom = screen.findViewById(com.lantato.banews.R.id.bottom_view);
        waitFor("the detail", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return bottom.getVisibility() == View.VISIBLE;
            }
        });
        View star = screen.findViewById(com.lantato.banews.R.id.action_favor);
        for (final boolean saved : states) {
            star.performClick();
            // The selection flips as soon as the click is made, so it is asserted before any store
            // is checked.
            assertEquals(saved, star.isSelected());
            // Held on ten looks in a row (some 400 ms), so the screen has the server's answer too.
            final int[] held = {0};
            waitFor(newsId + (saved ? " saved" : " removed"), new TestSupport.Condition() {
                @Override
                public boolean holds() throws Exception {
                    // The expected place follows from two flags. For example, saved=true and
                    // onServer=false needs a local row and no server entry. saved=true and
                    // onServer=true needs the opposite. A removal needs neither.
                    boolean kept = isLocal(newsId) == (saved && !onServer) && isOnServer(newsId) == (saved && onServer);
                    // Any miss resets the count to zero, so a state seen only while a request is
                    // in flight cannot pass.
                    held[0] = kept ? held[0] + 1 : 0;
                    return held[0] > 9;
                }
            });
        }
    }

    /**
     * True when the provider returns at least one row whose column a equals the id. The cursor is
     * closed even if moveToFirst throws.
     */
    private static boolean isLocal(String newsId) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.lantato.banews.x/h"), null, "a = ?", new String[]{newsId}, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * This is a plain text search of the raw response, so it matches only when the pair is written
     * exactly as "news_id":"<id>" with no spaces.
     */
    private boolean isOnServer(String newsId) throws Exception {
        return TestSupport.request(server, "/user/collect/list?uid=u35", null).contains("\"news_id\":\"" + newsId + "\"");
    }
}
