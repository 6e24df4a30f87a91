/*
 * Opens NewsDetailActivity with the same extras each time and waits until its WebView has been
 * given page data, then checks what the page can reach. The article content goes through the
 * JavaScript interface registered as "article", whose getters the page HTML calls by name. The
 * WebViewClient routes the source link to NewsSourceActivity, and the share button builds a
 * chooser. Commenting runs behind the login dialog and is checked against the server's comment
 * list for n1002. Error text is read from the empty view once the progress view is gone.
 */
package com.lantato.banews.module.news.ui;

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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.news.AppConfig;
import app.news.WebViewHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantato.banews.ServerCase;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.js.ArticleJsInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;


/** The article screen, opened as a list row opens it: its page, the source link, sharing and commenting. */
public class DetailArticleTest extends ServerCase {

    @Test
    public void articleReachesThePageThroughTheBridge() throws Exception {
        // open waits for the page data, so the interface's values are already in place.
        NewsDetailActivity activity = open("n1002");
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        // The page comes from the last loadDataWithBaseURL call and must contain the calls
        // a.getTitle() and a.getContent().
        assertTrue(page.data.contains("a.getTitle()") && page.data.contains("a.getContent()"));
        ArticleJsInterface article = (ArticleJsInterface) shadowOf(webView).getJavascriptInterface("article");
        assertEquals("Comets win the Summer Cup final in overtime", article.getTitle());
        assertEquals("City Sports", article.getSource());
        assertTrue(article.getContent().contains("<p>The Comets took the final 101-99 after a late three.</p>"));
        // Calling initSuccess, as the page does when ready, hides the progress view.
        article.initSuccess();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // An id the server does not know gives the no-data message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_view_no_data), errorText("n9999"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same known article gives the network-error message instead;
        // the network stays off for the rest of this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_view_net_error), errorText("n1002"));
    }

    @Test
    public void sourceLinkOpensTheSourcePage() throws Exception {
        NewsDetailActivity activity = open("n1003");
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("a.getSourceUrl()"));
        String url = ((ArticleJsInterface) shadowOf(webView).getJavascriptInterface("article")).getSourceUrl();
        // The source URL points at the server's page for n1003.
        assertEquals(server.getBaseUrl() + "/files/page/n1003.html", url);

        // Returning true means the client handles the link itself, by starting NewsSourceActivity
        // rather than loading it in the article's WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(NewsSourceActivity.class.getName(), next.getComponent().getClassName());
        NewsSourceActivity source = (NewsSourceActivity) TestSupport.launch(next);
        // The source screen's WebView is the first child of the R.id.source container.
        WebView sourceView = (WebView) ((ViewGroup) source.findViewById(R.id.source)).getChildAt(0);
        assertEquals(url, shadowOf(sourceView).getLastLoadedUrl());
    }

    @Test
    public void shareCarriesTitleAndLink() throws Exception {
        NewsDetailActivity activity = open("n1004");
        activity.findViewById(R.id.action_repost).performClick();
        Intent chooser = TestSupport.nextStarted(activity);
        // The repost button wraps the send intent in a chooser, which carries it under
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Rail line to the airport reopens after repairs", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the title, a newline, then the article's page URL.
        assertEquals("Rail line to the airport reopens after repairs\n" + server.getBaseUrl() + "/files/page/n1004.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commentAndReplyBehindTheLoginGate() throws Exception {
        // While logged out, the comment button opens the login dialog instead of the comment
        // dialog.
        AppConfig.getInstance().setLoggedIn(false);
        NewsDetailActivity activity = open("n1002");
        activity.findViewById(R.id.comment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(activity, "login_d").findViewById(R.id.facebook).performClick();
        Intent login = TestSupport.nextStarted(activity);
        final Activity loginScreen = TestSupport.launch(login);
        // The login screen starts the Facebook screen, whose result is handed back to it.
        Intent facebook = TestSupport.nextStarted(loginScreen);
        Activity facebookScreen = TestSupport.launch(facebook);
        shadowOf(loginScreen).receiveResult(facebook, shadowOf(facebookScreen).getResultCode(),
                shadowOf(facebookScreen).getResultIntent());
        TestSupport.waitFor("the login", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return loginScreen.isFinishing();
            }
        });
        assertTrue(AppConfig.getInstance().isLoggedIn());
        // Handing the login result to the article screen, then idling, opens the comment dialog
        // tagged "d_comment".
        shadowOf(activity).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = dialogView(activity, "d_comment");
        // Whitespace-only text is not sent, which shows as the wait spinner staying hidden.
        send(dialog, "   ");
        assertEquals(View.GONE, dialog.findViewById(R.id.progressbar_wait).getVisibility());
        send(dialog, "Best final in years");
        final TextView count = (TextView) activity.findViewById(R.id.action_comment_count);
        // The comment count reaching 3 is taken as the sign that the post went through; the
        // server's newest comment must then hold the typed text.
        TestSupport.waitFor("the comment to be sent", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "3".equals(count.getText().toString());
            }
        });
        assertEquals("Best final in years", newestComment().get("comment").getAsString());

        activity.findViewById(R.id.action_view_comment).performClick();
        // Opens the comment list screen that the article starts, then waits until its RecyclerView
        // has laid out a row.
        FragmentActivity comments = (FragmentActivity) TestSupport.launch(TestSupport.nextStarted(activity));
        final ViewGroup list = (ViewGroup) comments.findViewById(R.id.recycler_view);
        TestSupport.waitFor("the comment list", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() > 0;
            }
        });
        // Clicks reply on the first laid-out row named Mia. If no such row is laid out, no reply
        // dialog opens and the dialogView lookup below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.comment_name);
            if (name != null && "Mia".equals(name.getText().toString())) {
                row.findViewById(R.id.text_reply).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        send(dialogView(comments, "d_comment"), "Agreed");
        TestSupport.waitFor("the reply", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                // The newest comment gains a "reply" object once the reply is stored, and that
                // object must name Mia as the user replied to.
                return newestComment().has("reply");
            }
        });
        assertEquals("Agreed", newestComment().get("comment").getAsString());
        assertEquals("Mia", newestComment().getAsJsonObject("reply").get("user_name").getAsString());
    }

    /** A social post in the article's detail shows its text as text in the page, as its name is. */
    @Test
    public void snsPostTextIsEscapedInThePage() {
        // The widget's name matches the placeholder in the body, and its content carries a tag and
        // an ampersand.
        NewsDetailBean detail = new Gson().fromJson("{\"body\":\"<p>Fans cheer</p><!--SNS0-->\",\"sns_widgets\":"
                + "[{\"sns_type\":2,\"sns_name\":\"Comets\",\"sns_content\":\"<b>Champions</b> & more\","
                + "\"name\":\"<!--SNS0-->\"}]}", NewsDetailBean.class);
        // prefetchImages rewrites the body, and the widget content must appear in it with <, > and
        // & turned into &lt;, &gt; and &amp;. The body is the assertion message, so a failure
        // prints it.
        WebViewHelper.prefetchImages(detail);
        assertTrue(detail.body, detail.body.contains(
                "<div class=\"sns-content\">&lt;b&gt;Champions&lt;/b&gt; &amp; more</div>"));
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        // Throws NullPointerException when no fragment has the tag, so callers idle the looper
        // first.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void send(View dialog, String text) {
        ((EditText) dialog.findViewById(R.id.comment)).setText(text);
        // Works for both the comment and the reply dialog, since the test finds the field and
        // button by the same ids in both.
        dialog.findViewById(R.id.send).performClick();
    }

    /** The newest comment of article n1002, by a fresh request to the server. */
    private JsonObject newestComment() throws Exception {
        // Reads the "new" array under "data" and takes its first element as the newest comment.
        String page = TestSupport.request(server, "/comment/list?news_id=n1002", null);
        return new JsonParser().parse(page).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("new")
                .get(0).getAsJsonObject();
    }

    /** Opens the article as NewsListFragment does for a row of channel 10001, and waits for its page. */
    private static NewsDetailActivity open(String id) throws Exception {
        final NewsDetailActivity activity = (NewsDetailActivity) TestSupport.launch(intent(id));
        final WebView webView = (WebView) activity.findViewById(R.id.webview);
        TestSupport.waitFor("the article page", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // A recorded loadDataWithBaseURL call shows the screen has put its article into
                // the page.
                return shadowOf(webView).getLastLoadDataWithBaseURL() != null;
            }
        });
        return activity;
    }

    private static Intent intent(String id) {
        // Every test opens the screen with these same extras, varying only the article id under
        // "b".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("b", id);
        intent.putExtra("d", "Home");
        intent.putExtra("c", "10001");
        intent.putExtra("e", 2);
        intent.putExtra("f", 0);
        intent.putExtra("source", 1);
        return intent;
    }

    /** The text of the error view once the article screen has given up. */
    private static String errorText(String id) throws Exception {
        // Launches a fresh screen on each call, so each error case starts from launch.
        final NewsDetailActivity activity = (NewsDetailActivity) TestSupport.launch(intent(id));
        final View empty = activity.findViewById(R.id.empty_view);
        TestSupport.waitFor("the error view", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Both conditions are needed: the empty view showing and the progress view gone
                // together mean the screen has stopped loading.
                return empty.getVisibility() == View.VISIBLE
                        && activity.findViewById(R.id.progress).getVisibility() == View.GONE;
            }
        });
        return ((TextView) empty.findViewById(R.id.tv_error_layout)).getText().toString();
    }
}
