package com.lantato.banews.cache.news.provider;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.lantato.banews.R;
import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.js.ArticleJsInterface;
import com.lantato.banews.js.ZeusJsInterface;
import com.lantato.banews.module.news.ui.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Okio;

/** The article page asks zeus.loadFile for its images; FileContentProvider serves the cached file. */
public class BackgroundFileProviderTest extends ServerCase {

    @Before
    public void setUp() throws Exception {
        // The page cache lives on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void articleImageIsShownFromTheCachedFile() throws Exception {
        // As NewsListFragment opens an article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("b", "n1002");
        intent.putExtra("c", "10001");
        intent.putExtra("source", 1);
        Activity detail = TestSupport.launch(intent);
        final ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webview));
        waitFor("the article page", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The page HTML arrives through loadDataWithBaseURL, so a non-null record means
                // the page is in place.
                return web.getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("window.zeus.loadFile("));

        // What the page script does for the article's image placeholder.
        String content = ((ArticleJsInterface) web.getJavascriptInterface("article")).getContent();
        // The pattern captures the data-src of a tag that also carries img_ready_to_load later
        // within the same tag. If no such tag exists, find() fails with the whole content as its
        // message.
        Matcher src = Pattern.compile("data-src=\"([^\"]+)\"[^>]*img_ready_to_load").matcher(content);
        assertTrue(content, src.find());
        // The address comes from HTML attribute text, so &amp; is turned back into & before it is
        // used as a URL.
        String image = src.group(1).replace("&amp;", "&");
        ZeusJsInterface zeus = (ZeusJsInterface) web.getJavascriptInterface("zeus");
        byte[] served = Files.readAllBytes(new File("stubs/newsserver/data/img/p1.png").toPath());
        for (int i = 0; i < 2; i++) {
            // First the download, then the cached file: both answer with a content:// address.
            zeus.loadFile("img" + i, image, false);
            // The prefix fixes the id, a second argument of 0 and the com.agila.provider.image
            // authority, so a callback with any other value keeps the wait going.
            final String callback = "javascript:hera.oncomplete(\"img" + i + "\", 0,'content://com.agila.provider.image/";
            waitFor("the bridge callback", new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith(callback);
                }
            });
            String url = web.getLastLoadedUrl().split("'")[1];
            // The URL is opened through the content resolver, so the bytes come from the app's
            // registered provider.
            InputStream in = detail.getContentResolver().openInputStream(Uri.parse(url));
            assertArrayEquals(served, Okio.buffer(Okio.source(in)).readByteArray());
        }
    }
}
