/*
 * Posts 21 comments on item v7, then opens GifDetailActivity with a list bean under "q". It checks
 * that the newest comment shows first, the count reads 21, the oldest appears only after
 * scrolling, and the favourite click is stored. The stored favourite is checked through the
 * content provider rather than the view.
 */
package com.lantato.banews.module.gif.ui;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.module.video.ui.VideoScreenCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The GIF page opened with a list row's bean, as the list opens it, against the stand-in server. */
public class VideoGifDetailTest extends VideoScreenCase {

    @Test
    public void commentsLoadAndPageCountShowsAndFavouriteIsKept() throws Exception {
        for (int i = 1; i <= 21; i++) {
            call("/comment/post", "{\"news_id\":\"v7\",\"ref_id\":\"\",\"comment_detail\":\"Gif comment " + i + ".\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifDetailActivity.class);
        intent.putExtra("q", listItem("30001", "v7"));
        final Activity gif = TestSupport.launch(intent);
        // Comment 21 was posted last and is the one shown at first. Comment 1, posted first, stays
        // out of view until scrollUntil reaches it.
        waitForText(gif, "Gif comment 21.");
        assertEquals("21", ((TextView) gif.findViewById(R.id.action_comment_count)).getText().toString());
        assertFalse(texts(gif).contains("Gif comment 1."));
        scrollUntil(gif, R.id.gif_detail_re, "Gif comment 1.");

        gif.findViewById(R.id.action_favor).performClick();
        // The button's selected state changes at once, while the stored row appears later, hence
        // the wait.
        assertTrue(gif.findViewById(R.id.action_favor).isSelected());
        waitFor("the favourite kept", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                Cursor c = gif.getContentResolver().query(Uri.parse("content://com.lantato.banews.x/h"), null, "a = ?",
                        new String[]{"v7"}, null);
                // The cursor is closed on every poll before returning, so repeated checks leave no
                // cursor open.
                boolean found = c.moveToFirst();
                c.close();
                return found;
            }
        });
    }
}
