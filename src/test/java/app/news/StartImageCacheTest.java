/*
 * Opens NewsActivity against the ServerCase server and finds the first list row with view type 7.
 * It clicks that row's GIF play button, then waits for the row's progress text to read "100%" and
 * for the "news" folder under the cache directory to hold more than one file. Glide is torn down
 * before each run so that this run's application builds it afresh. The controller field lets
 * tearDown finish the activity after the test.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.module.news.ui.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Images load through the manifest's Glide module into its "news" disk cache, and a GIF's download progress reaches its row. */
public class StartImageCacheTest extends ServerCase {
    private ActivityController<NewsActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Glide is set up once per class loader; this run's app must set it up from its manifest.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        AppPreferences.getInstance().setLong("splash_background", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void gifDownloadShowsProgressAndLandsInTheNewsCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)).setup();
        final Activity activity = controller.get();
        // A one-slot array lets the anonymous Condition keep the holder it finds, since a captured
        // local must be final.
        final AutoPlayVideoHolder[] gif = new AutoPlayVideoHolder[1];
        TestSupport.waitFor("the GIF row", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
                int count = list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                // Stops at the first type-7 position whose bound holder is an AutoPlayVideoHolder.
                // Scrolling asks the list to bind that row; if it is not bound yet, the slot stays
                // null and the next poll tries again.
                for (int i = 0; i < count && gif[0] == null; i++) {
                    if (list.getAdapter().getItemViewType(i) == 7) {
                        list.scrollToPosition(i);
                        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                        gif[0] = row instanceof AutoPlayVideoHolder ? (AutoPlayVideoHolder) row : null;
                    }
                }
                return gif[0] != null;
            }
        });
        // The text view is taken before the click, so the wait keeps reading the same row's view.
        final TextView percent = (TextView) gif[0].itemView.findViewById(R.id.video_progress_text);
        gif[0].itemView.findViewById(R.id.play_gif).performClick();
        TestSupport.waitFor("the GIF download's progress", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits for exactly "100%", the text of a finished download.
                return "100%".equals(percent.getText().toString());
            }
        });
        final File cache = new File(app.getCacheDir(), "news");
        TestSupport.waitFor("files in the news disk cache", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                String[] names = cache.list();
                // list() gives null until the folder exists. Glide's disk cache keeps a journal
                // file, so more than one name means something was stored besides it.
                return names != null && names.length > 1;
            }
        });
    }
}
