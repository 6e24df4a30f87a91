/*
 * Tests the reply notifications of a logged-in user. Before each test the user logs in through the
 * server and the id is stored in AppConfig. One comment is posted as that user on n1002 and
 * answered 21 times with did=other. The tests page through the notices and mark one read, open a
 * reply thread and answer in it, and check that a failed offline next page removes no row.
 */
package com.lantato.banews.module.comment.ui;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.news.AppConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.module.video.ui.DetailInfoActivity;
import com.lantato.banews.module.video.ui.VideoScreenCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The reply notifications of a logged-in user and a reply thread, against the stand-in server. */
public class CommentNotificationTest extends VideoScreenCase {

    private String userId;

    /** A user logged in whose comment on n1002 others answered 21 times; the login also gives a welcome notice. */
    @Before
    public void logInAndGetReplies() throws Exception {
        // The login answer's id becomes the user the app believes is logged in.
        userId = call("/login", "{\"source\":\"1\",\"uid\":\"ann\",\"name\":\"Ann\"}").getAsJsonObject().get("id").getAsString();
        AppConfig.getInstance().setUserId(userId);
        AppConfig.getInstance().setLoggedIn(true);
        // Posting with uid ties the comment to this user, and its id becomes the ref_id of every
        // reply.
        String mine = call("/comment/post?uid=" + userId, "{\"news_id\":\"n1002\",\"ref_id\":\"\",\"comment_detail\":\"My take.\"}")
                .getAsJsonObject().get("id").getAsString();
        for (int i = 1; i <= 21; i++) {
            // This makes Reply 1 to Reply 21, each with ref_id set to the user's comment.
            call("/comment/post?did=other", "{\"news_id\":\"n1002\",\"ref_id\":\"" + mine + "\",\"comment_detail\":\"Reply " + i + ".\"}");
        }
    }

    @Test
    public void listsPagesAndMarksRead() throws Exception {
        final Activity notices = open();
        // "Reply 21." shows without scrolling, while the welcome notice is reached only by
        // scrolling.
        waitForText(notices, "Reply 21.");
        String welcome = "Welcome! Your comments and replies show up here.";
        scrollUntil(notices, R.id.recycler_view, welcome);

        row(notices, welcome).performClick();
        // The intent the tap recorded is only checked for DetailInfoActivity and is never
        // launched.
        assertEquals(DetailInfoActivity.class.getName(), TestSupport.nextStarted(notices).getComponent().getClassName());
        waitFor("the notice read on the server", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                // The test expects all notices in this one answer, with the welcome notice last,
                // and a status of 1 marks it read.
                JsonArray all = call("/notification/list?pn=50&uid=" + userId, null).getAsJsonArray();
                return all.get(all.size() - 1).getAsJsonObject().get("status").getAsInt() == 1;
            }
        });
    }

    @Test
    public void threadShowsArticleAndRepliesAndTakesAReply() throws Exception {
        Activity notices = open();
        waitForText(notices, "Reply 21.");
        row(notices, "Reply 21.").performClick();
        // The thread is launched from the intent the row click recorded, so it gets the reply the
        // notice names.
        final Activity thread = TestSupport.launch(TestSupport.nextStarted(notices));
        waitForText(thread, "Reply 20.");
        String shown = texts(thread);
        // The article title line must come before "Reply 21." in the thread's text.
        assertTrue(shown, shown.matches("(?s).*Comets win the Summer Cup final in overtime\n.*Reply 21\\..*"));

        row(thread, "Reply 21.").findViewById(R.id.text_reply).performClick();
        // One idle lets the reply dialog's fragment transaction finish, so findFragmentByTag finds
        // d_comment.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) thread).getSupportFragmentManager().findFragmentByTag("d_comment");
        ((TextView) dialog.getDialog().findViewById(R.id.comment)).setText("Thanks!");
        dialog.getDialog().findViewById(R.id.send).performClick();
        waitForText(thread, "Thanks!");
        // The newest comment on the server must be the answer, and its reply field must name
        // "Reply 21." as the comment answered.
        JsonObject newest = call("/comment/list?news_id=n1002", null).getAsJsonObject().getAsJsonArray("new").get(0).getAsJsonObject();
        assertEquals("Thanks!", newest.get("comment").getAsString());
        assertEquals("Reply 21.", newest.getAsJsonObject("reply").get("comment").getAsString());
    }

    /** Opens the notifications as the Me tab's entry does. */
    private static Activity open() throws Exception {
        return TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), CommentNotificationActivity.class));
    }

    @Test
    public void offlineNextPageRemovesNoRow() throws Exception {
        Activity notices = open();
        waitForText(notices, "Reply 21.");
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.recycler_view);
        // The observer records the start of every removal the adapter reports, and the check below
        // expects none.
        final List<Integer> removed = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        // Offline the next page fails at once, before its loading row shows: no shown row goes.
        ConnectivityManager manager = (ConnectivityManager) notices.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        // Scrolling toward position 19 asks for the next page, and the following idle runs that
        // attempt and its toast.
        list.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notices.getString(R.string.toast_no_new_content), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", removed.toString());
    }
}
