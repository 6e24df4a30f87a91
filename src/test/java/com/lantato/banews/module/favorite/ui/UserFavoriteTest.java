/*
 * Saves four favourites locally while logged out, opens FavoriteActivity, logs in through the
 * screen's tips, and then checks the same screen across the server upload, a GIF row's intent and
 * edit-mode deletion. Each step waits on the RecyclerView through waitForRows and checks the
 * server's side through serverFavorites and count, so the list and the server must agree after
 * every change. The Config height qualifier makes the screen tall enough to lay out every row,
 * which matters because findViewHolderForAdapterPosition returns null for a row that is not laid
 * out.
 */
package com.lantato.banews.module.favorite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.news.AppConfig;
import app.news.DatabaseManager;
import app.news.FavoriteGifAdapter;
import app.news.NewsCacheImpl;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.gif.ui.GifDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites screen uploads the favourites kept while logged out, lists them from the server,
 * and deletes the checked ones in edit mode, where each row, GIF or video, has its check box.
 */
@Config(qualifiers = "h2000dp")
public class UserFavoriteTest extends ServerCase {
    /**
     * Paired by index with STYLES, so both arrays must keep the same length. The GIF-row search
     * below needs at least one 7 in STYLES, or it runs past the end of the list.
     */
    private static final String[] FAVORITES = {"n1008", "n2004", "v7", "v1"};
    private static final int[] STYLES = {7, 7, 7, 10};

    @Before
    public void setUp() throws Exception {
        // Starting logged out makes the saves below stay local and makes the screen show the login
        // tips the test clicks.
        AppConfig.getInstance().setLoggedIn(false);
    }

    @Test
    public void syncListEditAndDelete() throws Exception {
        for (int i = 0; i < FAVORITES.length; i++) {
            // Each favourite is saved as a bare bean carrying only its id and style.
            NewsListBean news = new NewsListBean();
            news.id = FAVORITES[i];
            news.style = STYLES[i];
            new NewsCacheImpl(null).saveNews(news);
        }
        final FavoriteActivity screen = (FavoriteActivity) TestSupport.launch(
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // A minId of 0 accepts the rows as first listed, before any login.
        waitForRows(list, FAVORITES.length, 0);

        // Logging in from the screen's tips uploads the local favourites and lists them from the server.
        screen.findViewById(R.id.favorite_login_tips).performClick();
        // Idling the main looper runs the posted work that adds the login dialog, so the tag
        // lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("login_d");
        dialog.getView().findViewById(R.id.twitter).performClick();
        Intent login = TestSupport.nextStarted(screen);
        final Activity loginScreen = TestSupport.launch(login);
        TestSupport.waitFor("the login", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return loginScreen.isFinishing();
            }
        });
        // Delivers the login screen's result code to the favourites screen as the platform would,
        // which starts the upload and the new listing.
        shadowOf(screen).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
        // A minId of 1 waits for rows carrying a server collect_id. The beans saved above never
        // set one, so the locally saved list no longer passes.
        waitForRows(list, FAVORITES.length, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.favorite_login_tips).getVisibility());
        // Each of the four ids must appear once in the server's list; a double upload would give a
        // count above four.
        assertEquals(FAVORITES.length, count(serverFavorites(), "\"news_id\""));
        // The feed's cached lists mark them as favourites too.
        for (String id : FAVORITES) {
            // These rows go into table "a" with isFavorite 1, so the end of the test can check
            // which of them the deletion clears.
            NewsListBean feedRow = new NewsListBean();
            feedRow.id = id;
            feedRow.isFavorite = 1;
            DatabaseManager.getInstance().getDatabase(RuntimeEnvironment.getApplication()).insert("a", feedRow);
        }

        // A GIF row opens its screen; the intent, parcelled as on a device, brings the item back.
        int gifRow = 0;
        // Stops at the first row whose style is 7, which is a row whose click starts
        // GifDetailActivity.
        while (((FavoriteGifAdapter) list.getAdapter()).getItems().get(gifRow).style != 7) {
            gifRow++;
        }
        list.findViewHolderForAdapterPosition(gifRow).itemView.performClick();
        Intent gif = TestSupport.nextStarted(screen);
        assertEquals(GifDetailActivity.class.getName(), gif.getComponent().getClassName());
        // Writing the intent to a parcel and reading it back runs the extra through serialization.
        // setDataPosition(0) rewinds the parcel before reading, and recycle returns it to the
        // pool.
        Parcel parcel = Parcel.obtain();
        gif.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NewsListBean sent = (NewsListBean) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("q");
        parcel.recycle();
        assertFalse(sent.mDis.isEmpty());

        // Edit mode: deleting with nothing checked is refused; two checked rows go.
        screen.findViewById(R.id.rightButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete bar appears once edit mode is on, and every one of the four rows must show
        // its check box.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.favorite_delete_selected).getVisibility());
        for (int i = 0; i < FAVORITES.length; i++) {
            assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.favorite_delete_check).getVisibility());
        }
        // With no row checked, pressing delete only shows the favorite_selected_one toast.
        screen.findViewById(R.id.favorite_delete).performClick();
        assertEquals(screen.getString(R.string.favorite_selected_one), ShadowToast.getTextOfLatestToast());
        List<String> deleted = new ArrayList<>();
        // Records each id before clicking its row, because after the deletion positions 0 and 1
        // hold other items. Each click toggles that row's check box.
        for (int i = 0; i < 2; i++) {
            deleted.add(((FavoriteGifAdapter) list.getAdapter()).getItems().get(i).id);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.findViewById(R.id.favorite_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is found by its tag after idling; its positive button runs the
        // deletion.
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("d_favorite");
        ((MaterialDialog) confirm.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Four rows minus the two checked leaves two, still with server collect_ids.
        waitForRows(list, FAVORITES.length - 2, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.favorite_delete_selected).getVisibility());
        assertEquals(FAVORITES.length - 2, count(serverFavorites(), "\"news_id\""));
        // The feed's cached rows of the two deleted no longer count as favourites.
        for (NewsListBean feedRow : DatabaseManager.getInstance().getDatabase(RuntimeEnvironment.getApplication())
                .query("SELECT * FROM a", NewsListBean.class)) {
            // Only the two recorded ids drop to 0 and the other two stay at 1. The row's id is the
            // assertion message, so a failure names the row.
            assertEquals(feedRow.id, deleted.contains(feedRow.id) ? 0 : 1, feedRow.isFavorite);
        }
    }

    /** Waits until the list shows the rows, the first with a server collect_id of at least minId. */
    private static void waitForRows(final RecyclerView list, final int rows, final long minId) throws Exception {
        TestSupport.waitFor(rows + " rows", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The adapter must exist, hold exactly the expected count and have its first row
                // laid out before the first item's collect_id is read. Testing the adapter for
                // null first avoids a NullPointerException while the screen is still setting up.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                        && list.findViewHolderForAdapterPosition(0) != null
                        && ((FavoriteGifAdapter) list.getAdapter()).getItems().get(0).collect_id >= minId;
            }
        });
    }

    /** The user's favourites as the server lists them now. */
    private String serverFavorites() throws Exception {
        // Asks the server afresh for the list of the user id that AppConfig holds after login.
        return TestSupport.request(server, "/user/collect/list?uid=" + AppConfig.getInstance().getUserId(), null);
    }

    /**
     * Counts occurrences by splitting: "x\"news_id\"y\"news_id\"" gives three pieces, so the count
     * is two. The limit -1 keeps trailing empty pieces, so a match at the very end still counts.
     * Empty text gives one piece and a count of 0. part is read as a regular expression, which
     * works for "\"news_id\"" because it has no special characters.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }
}
