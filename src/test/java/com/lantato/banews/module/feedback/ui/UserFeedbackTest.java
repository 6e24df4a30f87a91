/*
 * Opens FeedbackActivity and presses the send icon three times: with no text, with text and an
 * incomplete email, and with both valid. The first two presses must only show a toast and leave
 * the screen open with nothing at the server. The third must finish the screen and leave one
 * feedback body holding the typed text and email.
 */
package com.lantato.banews.module.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/** Feedback is sent with the send icon and kept by the server; empty text and a bad email are refused. */
public class UserFeedbackTest extends ServerCase {

    @Test
    public void sendFeedback() throws Exception {
        final Activity screen = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        EditText email = (EditText) screen.findViewById(R.id.feedback_email);
        EditText text = (EditText) screen.findViewById(R.id.feedback_edit);

        // Both fields start empty, so the blank-text check is the one that answers.
        screen.findViewById(R.id.rightButton).performClick();
        assertEquals(screen.getString(R.string.feedback_blank_toast), ShadowToast.getTextOfLatestToast());
        text.setText("More football, please");
        email.setText("reader@");
        screen.findViewById(R.id.rightButton).performClick();
        assertEquals(screen.getString(R.string.feedback_email_toast), ShadowToast.getTextOfLatestToast());
        // The refused send keeps the screen open and stores nothing, so the kept list is still
        // empty.
        assertFalse(screen.isFinishing());
        assertEquals(0, kept().size());

        email.setText("reader@example.com");
        screen.findViewById(R.id.rightButton).performClick();
        // The screen finishing is the sign that the server accepted the feedback.
        TestSupport.waitFor("the feedback sent", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        assertEquals(1, kept().size());
        JsonObject body = kept().get(0).getAsJsonObject("body");
        assertEquals("More football, please", body.get("fb_detail").getAsString());
        assertEquals("reader@example.com", body.get("email").getAsString());
    }

    /**
     * Casts the server's kept "feedback" entries to JSON objects; each holds the request under
     * "body".
     */
    @SuppressWarnings("unchecked")
    private List<JsonObject> kept() throws Exception {
        return (List<JsonObject>) TestSupport.serverKept(server, "feedback");
    }
}
