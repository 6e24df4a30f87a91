package app.news;

import android.webkit.WebView;

/**
 * Detail presenter contract: web view setup, loading by id, and comment status sync.
 */
public interface NewsDetailView2 extends Presenter {
    void setupWebView(WebView view);
    void loadDetail(String id);
    void syncCommentStatus();
}
