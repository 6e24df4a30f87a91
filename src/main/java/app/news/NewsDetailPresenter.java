/*
 * Connects a detail screen to NewsDetailRepository. loadDetail starts a fetch and keeps its
 * Subscription in the inherited field. Results come back through onNewData and onMessage, and each
 * is turned into one onItemInserted call with a code: 1 for a bean, 4 for a null bean, 2 for
 * status 1 and 3 for status 0. onDestroy cancels requests tagged "/user/comment" before the base
 * teardown runs.
 */
package app.news;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lantato.banews.bean.news.detail.NewsDetailBean;

public class NewsDetailPresenter extends BasePresenter {
    private DataLoader<NewsDetailBean> repository;

    public NewsDetailPresenter(ContentView view) {
        super(view);
        this.repository = new NewsDetailRepository();
    }

    public void setupWebView(WebView view) {
        if (view != null) {
            WebSettings settings = view.getSettings();
            // The text zoom comes from app config, so every detail page opened through this
            // presenter uses the same zoom.
            settings.setTextZoom(AppConfig.getInstance().getTextZoom());
        }
    }

    public void showDetail(NewsDetailBean detail) {
        if (view != null) {
            // The early return keeps code 1 for non-null beans only.
            if (detail == null) {
                ((ContentView) view).onItemInserted(detail, 4, false);
                return;
            }
            ((ContentView) view).onItemInserted(detail, 1, false);
        }
    }

    public void loadDetail(String id) {
        if (repository != null) {
            // When the id is empty or there is no network, load has already called onMessage and
            // returns null, so the field becomes null.
            subscription = repository.load(this, id);
        }
    }

    @Override
    public void onMessage(String msg, int status) {
        super.onMessage(msg, status);
        if (view != null) {
            // Other status values reach only the base handler.
            if (status == 1) {
                ((ContentView) view).onItemInserted(null, 2, false);
            } else if (status == 0) {
                ((ContentView) view).onItemInserted(null, 3, false);
            }
        }
    }

    @Override
    public void onNewData(Object detail) {
        // A value that is not a NewsDetailBean throws ClassCastException here.
        showDetail((NewsDetailBean) detail);
    }

    public void syncCommentStatus() {
        if (repository != null) {
            repository.syncCommentStatus();
        }
    }

    @Override
    public void onDestroy() {
        DownloadFactory.getInstance().cancelTag("/user/comment");
        super.onDestroy();
    }
}
