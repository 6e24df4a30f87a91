/*
 * Opens VideoActivity with a list row's bean and checks it against the server that VideoScreenCase
 * provides. The tests cover the title, the related list and the comments; rebinding after a tap on
 * a related row; likes on screen and on the server, and their refusal with no network; and the
 * like saved through the content provider when the page is left. Server data is created or read
 * through call, and rows are found by their text with the row helper. Tests wait for text instead
 * of reading at once, because the page fills in after its requests return.
 */
package com.lantato.banews.module.video.ui;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import app.news.AppConfig;

import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.widget.ClickLineaLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The video page opened with a list row's bean, as the list opens it, against the stand-in server. */
public class VideoDetailTest extends VideoScreenCase {

    @Test
    public void showsTitleRelatedAndCommentsAndRebindsOnRelatedTap() throws Exception {
        // Posts a comment on v2 before opening it, so the comment list has a known text to wait
        // for.
        call("/comment/post", "{\"news_id\":\"v2\",\"ref_id\":\"\",\"comment_detail\":\"Best final in years\"}");
        final Activity video = open("v2");
        waitForText(video, "Best final in years");
        String shown = texts(video);
        assertTrue(shown, shown.contains("Cup final: extended highlights"));
        assertTrue(shown, shown.contains("Coach Ray after the final"));

        row(video, "Coach Ray after the final").performClick();
        waitFor("the related item bound", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                TextView title = (TextView) video.findViewById(R.id.video_title);
                // Needs both the new title and the old comment gone, so the page has reloaded its
                // comments for the tapped item and not only its title.
                return title != null && "Coach Ray after the final".equals(title.getText().toString())
                        && !texts(video).contains("Best final in years");
            }
        });
    }

    @Test
    public void likeCountsOnScreenAndOnServerAndIsRefusedOffline() throws Exception {
        Activity video = open("v5");
        waitForText(video, "Recommended");
        ClickLineaLayout like = (ClickLineaLayout) video.findViewById(R.id.like);
        View icon = like.findViewById(R.id.like_button);
        TextView count = (TextView) like.findViewById(R.id.news_detail_like_text);
        // The icon must be laid out with a size greater than zero, so it is really shown.
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
        // The background's current drawable before liking, compared by identity after the like.
        Object notLiked = icon.getBackground().getCurrent();

        ConnectivityManager cm = (ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the page see no connection, so the like must be refused with
        // the check-network toast and the count must stay "0".
        shadowOf(cm).setActiveNetworkInfo(null);
        like.performClick();
        assertEquals(video.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        assertEquals("0", count.getText().toString());

        // Puts back the NetworkInfo saved before, not a new one, so the page sees the same
        // connection as before.
        shadowOf(cm).setActiveNetworkInfo(online);
        like.performClick();
        // The count and the selected state change at once on the click, before the server answers.
        assertEquals("1", count.getText().toString());
        assertTrue(icon.isSelected());
        assertNotSame(notLiked, icon.getBackground().getCurrent());
        waitFor("the like on the server", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                // Reads v5's detail from the server until likedCount is 1, the one like sent
                // above.
                return call("/news/detail?news_id=v5", null).getAsJsonObject().get("likedCount").getAsInt() == 1;
            }
        });
    }

    /** Leaving the page after a related tap writes the opened item's like into its own saved row. */
    @Test
    public void openedItemsLikeIsSavedUnderItsIdAfterARelatedTap() throws Exception {
        // Logged out, so the favourite is written only to the local provider.
        AppConfig.getInstance().setLoggedIn(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra("o", listItem("30001", "v2"));
        intent.putExtra("source", 1);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        final Activity video = controller.get();
        waitForText(video, "Coach Ray after the final");
        video.findViewById(R.id.action_favor).performClick();
        waitFor("the local favourite", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // 0 means the favourite row for v2 exists and holds no like yet.
                return savedLike("v2") == 0;
            }
        });
        video.findViewById(R.id.like).performClick();
        row(video, "Coach Ray after the final").performClick();
        // pause and stop are what make the page write the saved like, after the related tap has
        // already rebound it to another item.
        controller.pause().stop();
        waitFor("the like in v2's row", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The like must be written to v2's row, the item opened first, not to the related
                // item shown at the end.
                return savedLike("v2") == 1;
            }
        });
    }

    /** Column h (the like) of the item's saved favourite row, or -1 while there is none. */
    private static int savedLike(String id) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.lantato.banews.x/h"), new String[]{"h"}, "a = ?", new String[]{id}, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            // Closed in finally, so the cursor is released even if reading the column throws.
            cursor.close();
        }
    }

    /** Opens the video page as the list does: bean "o" from the channel's list, source 1. */
    private Activity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        // The bean comes from the 30001 list through VideoScreenCase's listItem, so the page
        // starts from the same data a list row holds.
        intent.putExtra("o", listItem("30001", id));
        intent.putExtra("source", 1);
        return TestSupport.launch(intent);
    }
}
