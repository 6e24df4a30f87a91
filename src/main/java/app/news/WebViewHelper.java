/*
 * Stateless helpers for the detail pages. They cover WebView settings applied before a page loads,
 * a check for the YouTube app, a favourites lookup through a content provider, and an email check.
 * They also run the pass in which each image, video and SNS item of a detail rewrites its
 * placeholder in the body.
 */
package app.news;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsMediaBean;
import com.lantato.banews.bean.news.detail.SnsWidgetBean;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/**
 * WebView settings and the small checks the detail pages share.
 */
public class WebViewHelper {

    /**
     * Settings for the app's own pages: JavaScript, DOM storage and local files.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void applyDefaults(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A wide viewport plus overview mode honours a page's viewport meta tag and fits wider
        // content to the screen on first load.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }

    /**
     * Inline YouTube play needs the YouTube app, which the player API drives.
     */
    public static boolean canPlayInline() {
        return PackageUtils.isInstalled(BaApp.getAppContext(), "com.google.android.youtube");
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * 1 when the news is in the local favourites (table "h"), else 0.
     */
    public static int isFavorite(NewsDetailBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.newsId)) {
            return 0;
        }
        Cursor cursor = BaApp.getAppContext().getContentResolver().query(
                Uri.parse("content://com.lantato.banews.x/h"), null, "a = ?", new String[]{bean.newsId}, null);
        // The row is looked up only to test that it exists: any first row gives 1. A null cursor,
        // which ContentResolver returns when no provider answers, counts as 0.
        int found = cursor != null && cursor.moveToFirst() ? 1 : 0;
        CursorUtils.close(cursor);
        return found;
    }

    public static boolean isValidEmail(String email) {
        // Null or empty input fails before the pattern runs. Otherwise the whole string must match
        // Android's address pattern, so an address with surrounding spaces fails.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Replaces the image, video and SNS placeholders of the body with the page's lazy-load markup
     * and marks the detail as done.
     */
    public static void prefetchImages(NewsDetailBean bean) {
        if (bean == null || bean.body == null) {
            return;
        }
        // Images and videos go through replaceMedia. SNS widgets are walked separately, with the
        // same skip for null items and empty names.
        replaceMedia(bean, bean.mNewsDetailImageBeans);
        replaceMedia(bean, bean.mNewsDetailVideoBeans);
        if (bean.mSnsBeans != null) {
            for (SnsWidgetBean sns : bean.mSnsBeans) {
                if (sns != null && !TextUtils.isEmpty(sns.name)) {
                    sns.initImage(bean);
                }
            }
        }
        // The flag is set even when every media list is null, so it marks that the pass ran, not
        // that anything was replaced.
        bean.tempInitImage = 1;
    }

    private static void replaceMedia(NewsDetailBean bean, List<? extends NewsMediaBean> media) {
        if (media == null) {
            return;
        }
        for (NewsMediaBean item : media) {
            if (item != null && !TextUtils.isEmpty(item.name)) {
                item.initImage(bean);
            }
        }
    }
}
