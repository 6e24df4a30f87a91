package com.lantato.banews.module.video.ui;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.news.ApiRequests;
import app.news.GsonCallback;
import app.news.NewsParamsBuilder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.NewsList;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.widget.ClickLineaLayout;
import com.lzy.okhttputils.cache.CacheMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import newsserver.NewsServer;
import okhttp3.Request;
import okhttp3.Response;

/** The video page opened with a list row's bean, as the list opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class VideoDetailTest {

    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTitleRelatedAndCommentsAndRebindsOnRelatedTap() throws Exception {
        server("/comment/post", "{\"news_id\":\"v2\",\"ref_id\":\"\",\"comment_detail\":\"Best final in years\"}");
        final Activity video = open("v2");
        waitForText(video, "Best final in years");
        String shown = texts(video.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Cup final: extended highlights"));
        assertTrue(shown, shown.contains("Coach Ray after the final"));

        View related = find(video.getWindow().getDecorView(), "Coach Ray after the final");
        while (!(related.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            related = (View) related.getParent();
        }
        related.performClick();
        waitFor("the related item bound", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                TextView title = (TextView) video.findViewById(R.id.video_title);
                return title != null && "Coach Ray after the final".equals(title.getText().toString())
                        && !texts(video.getWindow().getDecorView()).contains("Best final in years");
            }
        });
    }

    @Test
    public void likeCountsOnScreenAndOnServerAndIsRefusedOffline() throws Exception {
        Activity video = open("v5");
        waitForText(video, "Recommended");
        ClickLineaLayout like = (ClickLineaLayout) video.findViewById(R.id.like);
        View icon = like.findViewById(R.id.like_button);
        TextView count = (TextView) like.findViewById(R.id.news_detail_like_text);
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
        Object notLiked = icon.getBackground().getCurrent();

        ConnectivityManager cm = (ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        like.performClick();
        assertEquals(video.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        assertEquals("0", count.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        like.performClick();
        assertEquals("1", count.getText().toString());
        assertTrue(icon.isSelected());
        assertNotSame(notLiked, icon.getBackground().getCurrent());
        waitFor("the like on the server", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                return server("/news/detail?news_id=v5", null).get("likedCount").getAsInt() == 1;
            }
        });
    }

    private static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(text, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Opens the video page as the list does: bean "o" from the channel's list, source 1. */
    private Activity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra("o", listItem("30001", id));
        intent.putExtra("source", 1);
        return TestSupport.launch(intent);
    }

    private static NewsListBean listItem(String channelId, final String id) throws Exception {
        final NewsListBean[] found = new NewsListBean[1];
        ApiRequests.fetchNewsList(NewsParamsBuilder.create().withChannelId(channelId).getParams(), CacheMode.NORMAL,
                new GsonCallback<NewsList>(RuntimeEnvironment.getApplication(), NewsList.class) {
                    @Override
                    public void onSuccess(boolean fromCache, NewsList body, Request request, Response response) {
                        for (NewsListBean bean : body.beanList) {
                            if (id.equals(bean.id)) {
                                found[0] = bean;
                            }
                        }
                    }
                });
        waitFor("list item " + id, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** A call to the server outside the app: GET with a null body, else a JSON POST; answers the envelope's data. */
    private JsonObject server(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
        }
        JsonObject envelope = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
    }

    /** The first shown TextView with the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts under a view, one a line. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
