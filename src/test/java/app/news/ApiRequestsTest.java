/*
 * Robolectric tests that drive ApiRequests against an in-process NewsServer. setUp points
 * ServerConfig at a freshly started server before each test, and tearDown stops it. Each request
 * gets a Recorder, a GsonCallback that stores the parsed body or the error and sets done. await
 * pumps the main looper until done, because the callbacks are delivered there. The tests check a
 * channel's list against the seed file, how an error code and a dropped connection arrive, that
 * cancelling by tag silences a request, and round trips for posting a comment and for adding and
 * removing a favorite.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lantato.banews.bean.comment.CommentBackBean;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.bean.news.list.NewsList;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpParams;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import newsserver.NewsServer;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** The client layer against the stand-in server started in-process. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    private NewsServer server;

    /** Keeps what the request handed on. */
    private static class Recorder<T> extends GsonCallback<T> {
        /**
         * done is set by both outcomes, so await ends on success and on failure alike.
         */
        boolean done;
        T body;
        ApiException apiException;
        Exception exception;

        Recorder(Class<T> clazz) {
            super(RuntimeEnvironment.getApplication(), clazz);
        }

        Recorder(TypeToken<T> type) {
            super(RuntimeEnvironment.getApplication(), type);
        }

        @Override
        public void onSuccess(boolean fromCache, T body, Request request, Response response) {
            this.body = body;
            done = true;
        }

        @Override
        public void handleError(boolean fromCache, Call call, Response response, ApiException apiException, Exception e) {
            // The superclass's own error handling still runs before the error is recorded here.
            super.handleError(fromCache, call, response, apiException, e);
            this.apiException = apiException;
            exception = e;
            done = true;
        }
    }

    /** Runs the main looper until the callback has run, at most 10 s. */
    private static void await(Recorder<?> result) throws InterruptedException {
        // Short sleeps between looper passes give the network thread time to answer. If 10 s pass
        // without a callback, the assertion below fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", result.done);
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; getBaseUrl then carries the port it chose.
        server = new NewsServer(0);
        server.start();
        ServerConfig.getInstance().setNewsUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newsListReturnsSeededItemsOfChannel() throws Exception {
        Set<String> seeded = new HashSet<String>();
        // The expected ids are read from the news seed file and filtered to channel 10002; entries
        // without a ch field are skipped.
        InputStreamReader reader = new InputStreamReader(new FileInputStream(new File("stubs/newsserver/data/news.json")), "UTF-8");
        for (JsonElement e : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("ch") && "10002".equals(n.get("ch").getAsString())) {
                seeded.add(n.get("id").getAsString());
            }
        }
        reader.close();
        Recorder<NewsList> result = new Recorder<NewsList>(NewsList.class);
        HttpParams params = NewsParamsBuilder.create().withChannelId("10002").withTab("home").getParams();
        ApiRequests.fetchNewsList(params, CacheMode.NORMAL, result);
        await(result);
        assertNotNull(result.body);
        Set<String> got = new HashSet<String>();
        for (NewsListBean bean : result.body.beanList) {
            got.add(bean.id);
        }
        // Comparing sets ignores order and duplicates; exactly the seeded ids must come back.
        assertEquals(seeded, got);
    }

    @Test
    public void errorCodeArrivesAsApiExceptionAndDroppedConnectionAsException() throws Exception {
        Recorder<CommentBackBean> empty = new Recorder<CommentBackBean>(CommentBackBean.class);
        // A blank comment_detail is expected to be refused with code 400, delivered as an
        // ApiException and with no body.
        ApiRequests.postCommentBody("{\"news_id\":\"n1001\",\"ref_id\":\"\",\"comment_detail\":\" \"}", empty);
        await(empty);
        assertNotNull(empty.apiException);
        assertEquals(400, empty.apiException.getCode());
        assertNull(empty.body);

        // Stopping the server mid-test makes the next request fail at the connection, so only the
        // plain exception is set and no ApiException.
        server.stop();
        Recorder<Comments> dropped = new Recorder<Comments>(Comments.class);
        ApiRequests.fetchComments(NewsParamsBuilder.create().withNewsId("n1001").getParams(), dropped);
        await(dropped);
        assertNull(dropped.apiException);
        assertNotNull(dropped.exception);
    }

    @Test
    public void cancelledTagGetsNoCallback() throws Exception {
        Recorder<Comments> cancelled = new Recorder<Comments>(Comments.class);
        Recorder<Comments> other = new Recorder<Comments>(Comments.class);
        HttpParams params = NewsParamsBuilder.create().withNewsId("n1001").withLastId("").withPrefer("later").withPage("20").getParams();
        // Both requests use the same params; only the one under the /user/comment tag is
        // cancelled.
        ApiRequests.postUserComment(params, cancelled);
        ApiRequests.fetchComments(params, other);
        ApiRequests.cancelRequests("/user/comment");
        await(other);
        // Waiting 200 ms more after the other request has answered, then idling once more, gives a
        // late callback for the cancelled request time to show up before the assertion.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.done);
    }

    @Test
    public void postedCommentIsListed() throws Exception {
        Recorder<CommentBackBean> posted = new Recorder<CommentBackBean>(CommentBackBean.class);
        ApiRequests.postCommentBody("{\"news_id\":\"n1003\",\"ref_id\":\"\",\"comment_detail\":\"What a game\"}", posted);
        await(posted);
        Recorder<Comments> listed = new Recorder<Comments>(Comments.class);
        ApiRequests.fetchComments(NewsParamsBuilder.create().withNewsId("n1003").withLastId("").withPrefer("later")
                .withPage("20").getParams(), listed);
        await(listed);
        // The newly posted comment is expected at index 0 of the list asked for with prefer=later.
        CommentNotification first = listed.body.news.get(0);
        assertEquals(posted.body.commentId, first.id);
        assertEquals("What a game", first.comment);
    }

    /** The add goes through GsonCallback<String>, as the favorites sync sends it: the raw array text. */
    @Test
    public void favoriteAddedIsListedAndRemovedIsGone() throws Exception {
        Recorder<String> added = new Recorder<String>(String.class);
        ApiRequests.postCollect("[{\"news_id\":\"n1004\",\"ctime\":1718000000000}]", added);
        await(added);
        // The String callback receives the raw JSON array text; each entry comes back with a
        // collect_id, which the removal below needs.
        JSONArray ids = new JSONArray(added.body);
        assertEquals("n1004", ids.getJSONObject(0).getString("news_id"));
        long collectId = ids.getJSONObject(0).getLong("collect_id");

        assertEquals(collectId, favorite("n1004"));
        Recorder<String> removed = new Recorder<String>(String.class);
        // Removal is keyed by collect_id, not by news id.
        ApiRequests.uncollect("{\"ids\":[\"" + collectId + "\"]}", removed);
        await(removed);
        assertNull(removed.exception);
        assertEquals(-1, favorite("n1004"));
    }

    /** The collect_id of a news item in the favorites list, -1 when it is not listed. */
    private long favorite(String newsId) throws Exception {
        // A TypeToken is needed because a generic List<NewsListBean> cannot be named by a Class.
        Recorder<List<NewsListBean>> list = new Recorder<List<NewsListBean>>(new TypeToken<List<NewsListBean>>() {
        });
        HttpParams params = new HttpParams();
        params.put("last_id", "");
        ApiRequests.fetchFavorites(params, list);
        await(list);
        for (NewsListBean bean : list.body) {
            if (newsId.equals(bean.id)) {
                return bean.collect_id;
            }
        }
        return -1;
    }
}
