/*
 * Opens DetailInfoActivity with the extras a push notification sets, and checks what it does with
 * each id the server knows. A video stays and shows a NewsDetailFragment in its container. A GIF
 * and an article make the screen start another activity and finish. An unknown id finishes with a
 * load-failed toast. forwarded waits for the screen to finish before it reads the intent started,
 * so the redirect is complete.
 */
package com.lantato.banews.module.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import app.news.NewsDetailFragment;

import com.lantato.banews.ServerCase;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.gif.ui.GifDetailActivity;
import com.lantato.banews.module.news.ui.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A push opens DetailInfoActivity by id: it shows a video in place and hands a GIF or an article on. */
public class DetailInfoTest extends ServerCase {

    @Test
    public void openByIdShowsOrForwardsOrCloses() throws Exception {
        final DetailInfoActivity video = open("v1");
        TestSupport.waitFor("the video", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The fragment is added only after the item loads, so the wait polls the
                // container.
                return video.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null;
            }
        });
        NewsDetailFragment fragment = (NewsDetailFragment) video.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertEquals("v1", fragment.getNewsListBean().id);
        assertFalse(video.isFinishing());

        Intent gif = forwarded("n1008");
        assertEquals(GifDetailActivity.class.getName(), gif.getComponent().getClassName());
        assertEquals("n1008", ((NewsListBean) gif.getSerializableExtra("q")).id);
        // The GIF screen must get source 3, the value the push intent carried in.
        assertEquals(3, gif.getIntExtra("source", 0));

        Intent article = forwarded("n1002");
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article screen gets the id as a plain string under b, while the GIF screen gets a
        // NewsListBean under q.
        assertEquals("n1002", article.getStringExtra("b"));

        // n9999 must make the screen finish and show the load-failed toast.
        waitClosed(open("n9999"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_load_failed),
                ShadowToast.getTextOfLatestToast());
    }

    /** The intent as NewsSceneNotification builds it for a push. */
    private static DetailInfoActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailInfoActivity.class);
        intent.putExtra("b", id);
        intent.putExtra("notification", 1);
        intent.putExtra("source", 3);
        return (DetailInfoActivity) TestSupport.launch(intent);
    }

    private static Intent forwarded(String id) throws Exception {
        // The intent is read only after the screen is finishing, so the screen started it before
        // closing.
        return TestSupport.nextStarted(waitClosed(open(id)));
    }

    private static Activity waitClosed(final Activity screen) throws Exception {
        TestSupport.waitFor("the screen to close", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        return screen;
    }
}
