package app.news;

import static com.lantato.banews.TestSupport.startServer;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.news.ui.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

/** The channel lists of the main screen's News and Video tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 6: pull to refresh, saved on stop, cache first, stale refresh, load more. */
    @Test
    public void channelListRefreshesCachesAndLoadsMore() throws Exception {
        ActivityController<NewsActivity> first = Robolectric.buildActivity(NewsActivity.class).setup();
        shows(first.get(), "n1002");
        assertFalse(ids(first.get()).contains("n1011"));
        // A pull brings the channel's newer unseen items to the top.
        pull(first.get());
        waitFor("refreshed rows on top", new TestSupport.Condition() {
            public boolean holds() {
                return ids(first.get()).indexOf("n1011") == 0;
            }
        });
        first.pause().stop().destroy();

        // With the server gone, the next start shows the rows saved on stop.
        server.stop();
        final ActivityController<NewsActivity> second = Robolectric.buildActivity(NewsActivity.class).setup();
        shows(second.get(), "n1011");
        assertTrue(ids(second.get()).contains("n1002"));

        // A list older than an hour is replaced by the server's on return to the screen.
        server = startServer();
        NewsPreferences.putLong("re_t_10001", System.currentTimeMillis() - 2 * 3600 * 1000L);
        second.pause().resume();
        waitFor("stale list replaced", new TestSupport.Condition() {
            public boolean holds() {
                List<String> ids = ids(second.get());
                return ids.contains("n1002") && !ids.contains("n1011");
            }
        });

        // Scrolling to the end appends the older items.
        RecyclerView list = list(second.get());
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("older rows appended", new TestSupport.Condition() {
            public boolean holds() {
                List<String> ids = ids(second.get());
                return ids.get(ids.size() - 1).equals("n1014") && ids.contains("n1002");
            }
        });
    }

    /** Job 7: the Video tab lists its channels, each page with its own videos. */
    @Test
    public void videoTabListsItsChannels() throws Exception {
        final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        shows(activity, "n1002");
        activity.findViewById(R.id.tab_video).performClick();
        shows(activity, "v1");
        assertFalse(ids(activity).contains("v8"));
        ViewPager pager = (ViewPager) list(activity).getParent().getParent().getParent();
        assertEquals("Funny", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1, false);
        shows(activity, "v8");
        assertFalse(ids(activity).contains("v1"));
    }

    private static void shows(final NewsActivity activity, final String id) throws Exception {
        waitFor("row " + id, new TestSupport.Condition() {
            public boolean holds() {
                return ids(activity).contains(id);
            }
        });
    }

    /** The ids of the rows of the list on screen. */
    private static List<String> ids(NewsActivity activity) {
        List<String> ids = new ArrayList<String>();
        RecyclerView list = list(activity);
        if (list != null && list.getAdapter() instanceof NewsListAdapter) {
            for (Object bean : ((NewsListAdapter) list.getAdapter()).getItems()) {
                ids.add(((NewsListBean) bean).id);
            }
        }
        return ids;
    }

    private static RecyclerView list(NewsActivity activity) {
        return (RecyclerView) shown(activity.getWindow().getDecorView());
    }

    /** The news list that is on screen (pager pages beside the current one are not). */
    private static View shown(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == R.id.recycler_view) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pull(NewsActivity activity) {
        View refresh = (View) list(activity).getParent();
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 620; y += 80) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 620, 0));
    }
}
