/*
 * Opens the photo gallery from a real list row and checks paging, the long-press save bar and
 * saving the photo. photoRow fetches a channel's list from the test server, waits for the answer
 * and returns its style-6 row, which is passed under "p". The pager is swiped with synthetic touch
 * events, and the looper is idled so the page settles. The photo is then saved twice. The first
 * save is blocked by a file sitting at the save folder's path. The second succeeds, and its bytes
 * are compared with the image downloaded from the row's second URL.
 */
package com.lantato.banews.module.photos.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.ApiRequests;
import app.news.FileUtils;
import app.news.GsonCallback;
import app.news.NewsParamsBuilder;

import com.lantato.banews.ServerCase;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.NewsList;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lzy.okhttputils.cache.CacheMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/** The photo gallery opened from a list row: swipe to the next photo, long press, save it. */
public class DetailPhotosTest extends ServerCase {

    @Test
    public void swipeAndSaveThePhoto() throws Exception {
        NewsListBean row = photoRow("10002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosDetailActivity.class);
        intent.putExtra("p", row);
        PhotosDetailActivity activity = (PhotosDetailActivity) TestSupport.launch(intent);
        TextView index = (TextView) activity.findViewById(R.id.photo_index);
        assertEquals("1/3", index.getText().toString());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        long start = SystemClock.uptimeMillis();
        // The swipe starts at x=280, then moves to 240, 200 … 40, each move at (280-x)/4 ms: x=240
        // at 10 ms and x=40 at 60 ms. It lifts at 40 after 60 ms. That is 240 px in 60 ms to the
        // left, enough to move one page forward.
        touch(pager, start, 0, MotionEvent.ACTION_DOWN, 280);
        for (int x = 240; x >= 40; x -= 40) {
            touch(pager, start, (280 - x) / 4, MotionEvent.ACTION_MOVE, x);
        }
        touch(pager, start, 60, MotionEvent.ACTION_UP, 40);
        // Idling one second lets the settle animation finish and the index update to "2/3".
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("2/3", index.getText().toString());

        // The pager's second child is taken as the page now shown, which relies on the pager's
        // child order.
        final ImageView photo = (ImageView) pager.getChildAt(1).findViewById(R.id.photo_item);
        TestSupport.waitFor("the photo", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return photo.getDrawable() != null;
            }
        });
        long down = SystemClock.uptimeMillis();
        touch(photo, down, 0, MotionEvent.ACTION_DOWN, 50);
        // The finger is held down while the looper runs for one second, so the long-press timeout
        // fires before the lift is sent.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        touch(photo, down, 1000, MotionEvent.ACTION_UP, 50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_lin).getVisibility());

        // A file where the save folder goes: the copy fails, and no success is shown.
        File folder = new File(FileUtils.getSavePath());
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path makes creating the folder fail.
        folder.createNewFile();
        activity.findViewById(R.id.save_text).performClick();
        final int[] quiet = {0};
        TestSupport.waitFor("the failed save", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Polling stops at the first toast, or after 51 looks with none. The assertion
                // below then requires that no toast appeared.
                return ShadowToast.getTextOfLatestToast() != null || ++quiet[0] > 50;
            }
        });
        assertNull(ShadowToast.getTextOfLatestToast());
        // Removing the blocking file lets the second save create the folder.
        folder.delete();

        activity.findViewById(R.id.save_text).performClick();
        TestSupport.waitFor("the saved photo", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.save_photo_suc), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(FileUtils.getSavePath()).listFiles();
        assertEquals(1, saved.length);
        // The only saved file must match, byte for byte, the second image, which is the one the
        // pager is showing.
        assertArrayEquals(read(new URL(row.mImageEntries.get(1).imageUrl).openStream()),
                read(new FileInputStream(saved[0])));
    }

    /** The channel's photo-set row, as the list receives it. */
    private static NewsListBean photoRow(final String channelId) throws Exception {
        // The one-element array carries the result out of the anonymous callback.
        final NewsList[] list = new NewsList[1];
        ApiRequests.fetchNewsList(NewsParamsBuilder.create().withChannelId(channelId).getParams(), CacheMode.NORMAL,
                new GsonCallback<NewsList>(RuntimeEnvironment.getApplication(), NewsList.class) {
                    @Override
                    public void onSuccess(boolean fromCache, NewsList body, Request request, Response response) {
                        list[0] = body;
                    }
                });
        TestSupport.waitFor("the list", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list[0] != null;
            }
        });
        for (NewsListBean bean : list[0].beanList) {
            // The first style-6 row is returned, with channelId set from the argument. An
            // AssertionError is thrown if the list has none.
            if (bean.style == 6) {
                bean.channelId = channelId;
                return bean;
            }
        }
        throw new AssertionError("no photo row");
    }

    private static void touch(View view, long down, long after, int action, float x) {
        // Every event uses y=100 and no meta state. The event time is the down time plus the given
        // offset.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, 100, 0));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The loop stops when read returns -1 at the end of the stream. Each chunk of up to 8 KB
        // is appended in order.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
