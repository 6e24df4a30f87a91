/*
 * Exercises the main screen's lists by walking the view tree to the RecyclerView actually visible
 * and reading row ids from its NewsListAdapter. Rows are driven with clicks, scrolls and a
 * synthetic touch drag. Main-looper work is flushed with idle(), and asynchronous results are
 * polled through waitFor. Screens a row starts are read as the next started intent and launched
 * through TestSupport; their results are handed back by hand with receiveResult. Server effects
 * are checked with HTTP requests or the server's kept logs, and some tests stop the inherited
 * server and start a new one mid-test.
 */
package app.news;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.gif.ui.GifDetailActivity;
import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.module.news.ui.NewsDetailActivity;
import com.lantato.banews.module.photos.ui.PhotosDetailActivity;
import com.lantato.banews.module.prefer.ui.InterestActivity;
import com.lantato.banews.module.topics.ui.TopicsActivity;
import com.lantato.banews.module.video.ui.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's channel lists and their rows, against the stand-in server. */
public class FeedListTest extends ServerCase {

    /** Job 6: pull to refresh, saved on stop, cache first, stale refresh, load more. */
    @Test
    public void channelListRefreshesCachesAndLoadsMore() throws Exception {
        final ActivityController<NewsActivity> first = Robolectric.buildActivity(NewsActivity.class).setup();
        shows(first.get(), "n1002");
        // n1011 is absent before the pull, so its later appearance can only come from the refresh.
        assertFalse(ids(first.get()).contains("n1011"));
        // A pull brings the channel's newer unseen items to the top.
        pull(first.get());
        waitFor("refreshed rows on top", new TestSupport.Condition() {
            public boolean holds() {
                // Index 0 checks the new item was put on top rather than appended.
                return ids(first.get()).indexOf("n1011") == 0;
            }
        });
        // Running the full lifecycle triggers the save on stop that the next start reads.
        first.pause().stop().destroy();

        // With the server gone, the next start shows the rows saved on stop.
        server.stop();
        // The server is stopped, so every row this screen shows must come from the saved rows.
        final ActivityController<NewsActivity> second = Robolectric.buildActivity(NewsActivity.class).setup();
        shows(second.get(), "n1011");
        assertTrue(ids(second.get()).contains("n1002"));

        // A list older than an hour is replaced by the server's on return to the screen.
        server = TestSupport.startServer();
        // Backdating the "re_t_10001" time by 2 * 3600 * 1000 = 7,200,000 ms makes the saved list
        // two hours old, past the one-hour limit.
        NewsPreferences.putLong("re_t_10001", System.currentTimeMillis() - 2 * 3600 * 1000L);
        // Pause then resume is the return to the screen that checks the list's age.
        second.pause().resume();
        waitFor("stale list replaced", new TestSupport.Condition() {
            public boolean holds() {
                List<String> ids = ids(second.get());
                // n1011 only ever came from the earlier pull, so its absence proves the whole list
                // was replaced, not merged.
                return ids.contains("n1002") && !ids.contains("n1011");
            }
        });

        // Scrolling to the end appends the older items.
        scrollToEnd(second.get());
        waitFor("older rows appended", new TestSupport.Condition() {
            public boolean holds() {
                List<String> ids = ids(second.get());
                // n1014 last while n1002 is still present shows the older items were appended, not
                // swapped in.
                return ids.get(ids.size() - 1).equals("n1014") && ids.contains("n1002");
            }
        });
    }

    /** Job 7: the Video tab lists its channels, each page with its own videos. */
    @Test
    public void videoTabListsItsChannels() throws Exception {
        final NewsActivity activity = mainScreen();
        videoTab(activity, "v1");
        assertFalse(ids(activity).contains("v8"));
        // Three getParent calls climb from the visible list to the ViewPager, so this depends on
        // the layout's nesting.
        ViewPager pager = (ViewPager) list(activity).getParent().getParent().getParent();
        assertEquals("Funny", pager.getAdapter().getPageTitle(1).toString());
        // Passing false switches the page without animation, so the new page is visible at once.
        pager.setCurrentItem(1, false);
        shows(activity, "v8");
        // ids() reads only the visible list, so v1 missing proves the shown page changed.
        assertFalse(ids(activity).contains("v1"));
    }

    /** Job 8: a tap on a row of each style opens its screen; the counts it returns show on the row. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        final NewsActivity activity = mainScreen();
        // The row starts with the server's count of 2.
        assertEquals("2", ((TextView) row(activity, "n1002").findViewById(R.id.news_list_comment)).getText().toString());
        // Another reader comments; the article screen counts it and hands the count back.
        http("/comment/post?did=other", "{\"news_id\":\"n1002\",\"comment_detail\":\"Great game\"}");
        Intent article = opened(activity, "n1002", NewsDetailActivity.class);
        assertEquals("n1002", article.getStringExtra("b"));
        // 3 is the row's 2 plus the other reader's new comment.
        final Activity detail = TestSupport.launch(article);
        waitFor("detail comment count", new TestSupport.Condition() {
            public boolean holds() {
                return "3".equals(((TextView) detail.findViewById(R.id.action_comment_count)).getText().toString());
            }
        });
        detail.finish();
        // Results are not delivered automatically here; receiveResult hands the detail screen's
        // result code and intent to the main screen as onActivityResult.
        shadowOf(activity).receiveResult(article, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("3", ((TextView) row(activity, "n1002").findViewById(R.id.news_list_comment)).getText().toString());

        // The photo set hands its item's state back, so the row keeps its likes after the gallery.
        assertEquals("7", ((TextView) row(activity, "n1007").findViewById(R.id.like_num)).getText().toString());
        Intent photos = opened(activity, "n1007", PhotosDetailActivity.class);
        assertEquals("n1007", ((NewsListBean) photos.getSerializableExtra("p")).id);
        Activity gallery = TestSupport.launch(photos);
        // A back press is how the gallery finishes and sets its result.
        gallery.onBackPressed();
        shadowOf(activity).receiveResult(photos, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals("7", ((TextView) row(activity, "n1007").findViewById(R.id.like_num)).getText().toString());
        assertEquals("n1008", ((NewsListBean) opened(activity, "n1008", GifDetailActivity.class).getSerializableExtra("q")).id);
        assertEquals("n1009", opened(activity, "n1009", TopicsActivity.class).getStringExtra("b"));
        // n1011 only appears after scrolling to the end loads more rows, and that row opens the
        // interest screen.
        scrollToEnd(activity);
        shows(activity, "n1011");
        opened(activity, "n1011", InterestActivity.class);
        videoTab(activity, "v1");
        assertEquals("v1", ((NewsListBean) opened(activity, "v1", VideoActivity.class).getSerializableExtra("o")).id);
    }

    /** Job 9: "not interested" with a reason removes the row, and the server serves the item no more. */
    @Test
    public void dislikedRowLeavesAndServerKeepsIt() throws Exception {
        final NewsActivity activity = mainScreen();
        // The device id ties the search to this device, so the server's answer reflects this
        // device's dislikes.
        final String search = "/news/search?words=comets%20win&did=" + DeviceInfo.getDeviceId(activity);
        assertTrue(http(search, null).contains("n1002"));
        row(activity, "n1002").findViewById(R.id.no_like).performClick();
        // Idling lets the dialog fragment be committed and shown before it is looked up by its
        // tag.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("d_dis_like");
        RecyclerView reasons = (RecyclerView) dialog.getDialog().findViewById(R.id.recycler_dis);
        assertEquals("Not interested", ((TextView) reasons.getChildAt(0).findViewById(R.id.info)).getText().toString());
        // Ticking the first reason, "Not interested", is what the server later keeps in its logs.
        reasons.getChildAt(0).findViewById(R.id.checkbox_f).performClick();
        idle();
        dialog.getDialog().findViewById(R.id.send).performClick();
        idle();
        assertFalse(ids(activity).contains("n1002"));
        assertEquals(activity.getString(R.string.dis_like), ShadowToast.getTextOfLatestToast());
        // The dislike reaches the server asynchronously, so the search is polled until n1002
        // leaves it.
        waitFor("dislike kept by the server", new TestSupport.Condition() {
            public boolean holds() throws Exception {
                return !http(search, null).contains("n1002");
            }
        });
        assertTrue(TestSupport.serverKept(server, "logs").toString().contains("\"name\":\"Not interested\""));
    }

    /** Job 10: a like on a video row counts on screen and on the server; offline it is refused. */
    @Test
    public void likeOnVideoRow() throws Exception {
        final NewsActivity activity = mainScreen();
        videoTab(activity, "v2");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after the offline attempt.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // A null active network is how the shadow reports no connection.
        network.setActiveNetworkInfo(null);
        row(activity, "v2").findViewById(R.id.like_view).performClick();
        assertEquals(activity.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        // The empty count shows the refused like was not counted on screen.
        assertEquals("", likes(activity));
        network.setActiveNetworkInfo(online);
        row(activity, "v2").findViewById(R.id.like_view).performClick();
        assertEquals("1", likes(activity));
        assertTrue(row(activity, "v2").findViewById(R.id.like).isSelected());
        waitFor("like kept by the server", new TestSupport.Condition() {
            public boolean holds() throws Exception {
                // This search carries no device id, so the like count checked is the server's
                // total.
                return http("/news/search?words=extended%20highlights", null).contains("\"likedCount\":1");
            }
        });
    }

    /** Job 12: without the offline package the NBA row is dropped; with it its tiles open the pages. */
    @Test
    public void nbaTilesOpenTheOfflinePages() throws Exception {
        final NewsActivity activity = mainScreen();
        assertFalse(ids(activity).contains("n1006"));
        // Creating the two page files under the opera directory makes the offline package present;
        // empty files are enough here.
        File nba = new File(BaApp.getOperaDir(), "nba");
        assertTrue(nba.mkdirs());
        assertTrue(new File(nba, "nba_schedule.html").createNewFile());
        assertTrue(new File(nba, "nba_standings.html").createNewFile());
        // A fresh server serves the first page again, now with the NBA row kept.
        server.stop();
        server = TestSupport.startServer();
        // The pull fetches the new server's first page, which now keeps the NBA row.
        pull(activity);
        shows(activity, "n1006");
        row(activity, "n1006").findViewById(R.id.nba_left).performClick();
        Intent schedule = TestSupport.nextStarted(activity);
        assertEquals("Schedule", schedule.getStringExtra("name"));
        Activity page = TestSupport.launch(schedule);
        // The expected URL joins the directory string directly with "nba/...", so it relies on
        // that string ending with a separator.
        assertEquals("file:///" + BaApp.getOperaDir() + "nba/nba_schedule.html",
                shadowOf((WebView) find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        row(activity, "n1006").findViewById(R.id.nba_right).performClick();
        // The right tile hands over a relative path rather than a name.
        assertEquals("nba/nba_standings.html", TestSupport.nextStarted(activity).getStringExtra("path"));
    }

    /** Job 15: the topic row opens its articles; a non-topic id shows the empty view. */
    @Test
    public void topicListsItsArticles() throws Exception {
        final NewsActivity activity = mainScreen();
        Intent topic = opened(activity, "n1009", TopicsActivity.class);
        final Activity topics = TestSupport.launch(topic);
        waitFor("topic articles", new TestSupport.Condition() {
            public boolean holds() {
                return !ids(topics).isEmpty();
            }
        });
        // The exact list also checks the articles' order.
        assertEquals(Arrays.asList("n4001", "n4002", "n4003"), ids(topics));

        // Reusing the intent with a non-topic id gives the screen a request with no articles.
        topic.putExtra("b", "n1002");
        final Activity none = TestSupport.launch(topic);
        waitFor("empty view", new TestSupport.Condition() {
            public boolean holds() {
                return none.findViewById(R.id.empty_view).isShown()
                        && ((TextView) none.findViewById(R.id.tv_error_layout)).getText().toString()
                        .equals(none.getString(R.string.error_view_no_data));
            }
        });
    }

    /** The main screen started as the splash starts it, with the first channel's rows shown. */
    private static NewsActivity mainScreen() throws Exception {
        // setup() brings the screen to resumed, and waiting for n1002 ensures the first channel's
        // rows have loaded.
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        shows(activity, "n1002");
        return activity;
    }

    private static void videoTab(NewsActivity activity, String id) throws Exception {
        activity.findViewById(R.id.tab_video).performClick();
        shows(activity, id);
    }

    private static void shows(final Activity activity, final String id) throws Exception {
        // Polls because rows arrive asynchronously from the server.
        waitFor("row " + id, new TestSupport.Condition() {
            public boolean holds() {
                return ids(activity).contains(id);
            }
        });
    }

    /** The ids of the rows of the list on screen. */
    private static List<String> ids(Activity activity) {
        List<String> ids = new ArrayList<String>();
        RecyclerView list = list(activity);
        // With no visible list, or a different adapter, the result is empty rather than an
        // exception, so waitFor conditions just stay false.
        if (list != null && list.getAdapter() instanceof NewsListAdapter) {
            for (Object bean : ((NewsListAdapter) list.getAdapter()).getItems()) {
                ids.add(((NewsListBean) bean).id);
            }
        }
        return ids;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) shown(activity.getWindow().getDecorView());
    }

    /** The news list that is on screen (pager pages beside the current one are not). */
    private static View shown(View view) {
        // Pager pages beside the current one have no visible rectangle, so their whole subtree is
        // skipped and only the on-screen list can match.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // The search is depth-first and returns the first visible match.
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

    /** The row of the item, scrolled onto the screen. */
    private static View row(NewsActivity activity, String id) {
        RecyclerView list = list(activity);
        int position = ids(activity).indexOf(id);
        // The row's view holder only exists once its position is laid out, so it is scrolled to
        // first; the id must be in the list.
        list.scrollToPosition(position);
        // Idling runs the layout pass that binds the scrolled-to row.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's title (its nearest clickable parent takes it) and returns the screen it started. */
    private static Intent opened(NewsActivity activity, String id, Class<?> screen) {
        View row = row(activity, id);
        // Rows without a digest text start the climb from the row itself.
        View view = row.findViewById(R.id.tv_news_summary_digest) == null ? row : row.findViewById(R.id.tv_news_summary_digest);
        // The climb stops at the first clickable ancestor, which is the view that handles the tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Intent next = TestSupport.nextStarted(activity);
        // Comparing class names checks that the tap opened the expected screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String likes(NewsActivity activity) {
        return ((TextView) row(activity, "v2").findViewById(R.id.like_num)).getText().toString();
    }

    private static void scrollToEnd(NewsActivity activity) {
        RecyclerView list = list(activity);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, Class<?> type) {
        // Depth-first; returns the first view of the type, or null when there is none.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A request to the stand-in server: GET, or POST of a JSON body; answers the response text. */
    private String http(String path, String json) throws Exception {
        return TestSupport.request(server, path, json);
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pull(NewsActivity activity) {
        // The list's parent is the refresh layout, which receives the drag.
        View refresh = (View) list(activity).getParent();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y = 20 near the list's top.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Moves go to y = 60, 140, … 620, eight steps of 80, each at time t + y, so the drag looks
        // continuous.
        for (int y = 60; y <= 620; y += 80) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifting at y = 620 after 700 ms ends a 600-pixel drag, which releases the refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 620, 0));
    }
}
