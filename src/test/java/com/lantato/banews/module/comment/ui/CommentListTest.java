/*
 * Tests an article's comment screen against the running test server. Comments are posted straight
 * to the server with call, and CommentActivity is launched the way the article page opens it. The
 * screen's text is then checked with helpers from VideoScreenCase. One test covers the hot and new
 * sections, scrolling to older comments, and the empty state for an article without comments. The
 * other covers a single like and the refusal of a second, confirmed on the server.
 */
package com.lantato.banews.module.comment.ui;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.module.video.ui.VideoScreenCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An article's comment list, opened as the article page opens it, against the stand-in server. */
public class CommentListTest extends VideoScreenCase {

    @Test
    public void showsHotThenNewAndLoadsMoreAndNoneForAnArticleWithout() throws Exception {
        // Twenty posts, List comment 1 to 20, go straight to the server before the screen opens,
        // so the older comment checked below is reached only by scrolling.
        for (int i = 1; i <= 20; i++) {
            call("/comment/post", "{\"news_id\":\"n1002\",\"ref_id\":\"\",\"comment_detail\":\"List comment " + i + ".\"}");
        }
        Activity comments = open("n1002");
        waitForText(comments, "List comment 20.");
        String shown = texts(comments);
        // (?s) lets .* cross line breaks. The pattern requires "What a final, loved every minute."
        // to appear somewhere before "List comment 20." in the screen text.
        assertTrue(shown, shown.matches("(?s).*What a final, loved every minute\\..*List comment 20\\..*"));
        scrollUntil(comments, R.id.recycler_view, "The second half was even better.");

        // A second screen for n1001 must show the error_view_comment_no_data text.
        Activity none = open("n1001");
        waitForText(none, none.getString(R.string.error_view_comment_no_data));
    }

    @Test
    public void commentIsLikedOnceAndASecondTapIsRefused() throws Exception {
        call("/comment/post", "{\"news_id\":\"n1002\",\"ref_id\":\"\",\"comment_detail\":\"Like me.\"}");
        Activity comments = open("n1002");
        waitForText(comments, "Like me.");
        View like = row(comments, "Like me.").findViewById(R.id.like);
        final TextView count = (TextView) like.findViewById(R.id.news_detail_like_text);
        // A newly posted comment starts with a like count of 0.
        assertEquals("0", count.getText().toString());

        like.performClick();
        waitFor("the like shown", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "1".equals(count.getText().toString());
            }
        });
        assertTrue(like.findViewById(R.id.like_button).isSelected());
        // No looper run comes between this tap and the checks, so the already_like toast and the
        // unchanged count come straight from the click.
        like.performClick();
        assertEquals(comments.getString(R.string.already_like), ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        // Index 0 of the server's new array is the newest comment, and liked 1 shows the server
        // counted exactly one like.
        JsonObject newest = call("/comment/list?news_id=n1002", null).getAsJsonObject().getAsJsonArray("new").get(0).getAsJsonObject();
        assertEquals("Like me.", newest.get("comment").getAsString());
        assertEquals(1, newest.get("liked").getAsInt());
    }

    /** Opens the list as the article page's comment icon does: "b" the article, "c" its channel. */
    private static Activity open(String newsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("b", newsId);
        intent.putExtra("c", "10001");
        return TestSupport.launch(intent);
    }
}
