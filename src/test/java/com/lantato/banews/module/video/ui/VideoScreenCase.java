/*
 * Helpers for Robolectric tests of the video, GIF and comment screens. call posts straight to the
 * server through TestSupport and unwraps its response envelope. listItem fetches a channel's list
 * through the app's own ApiRequests and polls until the wanted row arrives. The view helpers walk
 * the activity's view tree to read its texts, wait for a text, scroll a RecyclerView until a text
 * appears, or find the list row that holds a text. All waiting goes through TestSupport.waitFor
 * with a condition that is checked again on each poll.
 */
package com.lantato.banews.module.video.ui;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.news.ApiRequests;
import app.news.GsonCallback;
import app.news.NewsParamsBuilder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.NewsList;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lzy.okhttputils.cache.CacheMode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared by the video, GIF and comment screen tests: the stand-in server in-process, a tall screen
 * so that a page of rows is laid out, and what those screens show.
 */
@Config(qualifiers = "w400dp-h2000dp")
public abstract class VideoScreenCase extends ServerCase {

    /** A call to the server outside the app: GET with a null body, else a JSON POST; answers the envelope's data. */
    protected JsonElement call(String path, String json) throws Exception {
        JsonObject envelope = new JsonParser().parse(TestSupport.request(server, path, json)).getAsJsonObject();
        // A code other than 0 fails the test, and the assertion message is the whole envelope, so
        // the server's answer shows up in the failure.
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.get("data");
    }

    /** The row of the channel's list with the id, as the list's presenter gets it from the server. */
    protected static NewsListBean listItem(String channelId, final String id) throws Exception {
        // A one-element array lets the anonymous callback, which can only capture final locals,
        // hand the row back to this method.
        final NewsListBean[] found = new NewsListBean[1];
        ApiRequests.fetchNewsList(NewsParamsBuilder.create().withChannelId(channelId).getParams(), CacheMode.NORMAL,
                new GsonCallback<NewsList>(RuntimeEnvironment.getApplication(), NewsList.class) {
                    @Override
                    public void onSuccess(boolean fromCache, NewsList body, Request request, Response response) {
                        // The whole page is scanned and the last row with a matching id wins. If
                        // no row matches, found stays null and waitFor keeps polling.
                        for (NewsListBean bean : body.beanList) {
                            if (id.equals(bean.id)) {
                                found[0] = bean;
                            }
                        }
                    }
                });
        // The list arrives asynchronously in onSuccess, so the method polls until the callback has
        // stored a row.
        waitFor("list item " + id, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(text, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The match is a substring of all the joined texts: waiting for "4" is already
                // satisfied by a shown "14".
                return texts(activity).contains(text);
            }
        });
    }

    /** Scrolls the list to its end until the text shows: the list loads its next page on the way. */
    protected static void scrollUntil(final Activity activity, int listId, final String text) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        waitFor("the next page with " + text, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Each check scrolls again to the current last item, so when the next page grows
                // the adapter, the target moves on with it.
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                return texts(activity).contains(text);
            }
        });
    }

    /** The list row that shows the text. */
    protected static View row(Activity activity, String text) {
        // The text must be on screen: otherwise find gives null and the loop below throws
        // NullPointerException.
        View row = find(activity.getWindow().getDecorView(), text);
        // The climb stops at the direct child of the RecyclerView, so the result is the whole item
        // view and not the TextView inside it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Searches depth-first in child order and returns the first view whose whole text equals the
     * given one. Unlike texts, it also looks into hidden views.
     */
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

    /** The texts the screen shows, one a line. */
    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String texts(View view) {
        // An INVISIBLE or GONE view returns nothing, and because its children are not visited,
        // text inside a hidden group is left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews as well, so their text counts. For example, a
            // visible group holding "A" and "B" gives "A\nB\n".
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
