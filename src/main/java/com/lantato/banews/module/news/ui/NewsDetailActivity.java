/*
 * Shows one article. initData reads the extras and asks NewsDetailPresenter for the detail, which
 * comes back through onItemInserted. On success the bean is kept, the star's NewsListBean is
 * built, and the inline PAGE is loaded with both JS interfaces. When its script calls back,
 * onInitSuccess hides the progress bar. The comment count is kept locally and raised by sent
 * comments, by the comment list's result and by the base class. A failed load shows EmptyView,
 * whose refresh repeats the same load.
 */
package com.lantato.banews.module.news.ui;

import app.news.ArticleHost;
import app.news.CollectionUtils;
import app.news.CommentNotificationView;
import app.news.CommentNotifyListener;
import app.news.ContentView;
import app.news.FragmentInitParams;
import app.news.LoadCallback;
import app.news.NewsDetailPresenter;
import app.news.RefreshClickListener;
import app.news.ShareHelper;
import app.news.WebViewHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsDetailVideoBean;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.js.ArticleJsInterface;
import com.lantato.banews.js.ZeusJsInterface;
import com.lantato.banews.module.comment.ui.CommentActivity;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.module.gif.ui.CommentAndFavoriteActivity;
import com.lantato.banews.module.video.ui.VideoActivity;
import com.lantato.banews.widget.BaWebView;

import java.util.ArrayList;

/**
 * Reads one article ("b" = news id, "c" channel, "source" where it was opened from). The detail is
 * loaded by NewsDetailPresenter and shown in a WebView whose page reads it through the "zeus" and
 * "article" JS interfaces. Leaving returns the like, favourite and comment state under f, g, l, h
 * and n. The star takes the favourite path of CommentAndFavoriteActivity.
 * The page shows once the detail is in; its script reports back through initSuccess.
 */
@FragmentInitParams(layoutId = R.layout.activity_news_detail,
        hasTitleBar = true,
        leftButtonIcon = R.drawable.icon_arrow)
public class NewsDetailActivity extends CommentAndFavoriteActivity<NewsDetailPresenter> implements ContentView<NewsDetailBean>,
        ArticleHost, CommentNotifyListener, CommentNotificationView, RefreshClickListener {

    /**
     * The article page: it fills itself from the "article" interface and reports back through
     * initSuccess. Lazy-load placeholders get their image as a cached content:// file through
     * zeus.loadFile, which answers hera.oncomplete; YouTube ones start the player.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<style>body{margin:12px;font-family:sans-serif}img,div.img_ready{max-width:100%}"
            + "#source{color:#888;font-size:13px}</style></head><body>"
            + "<h2 id=\"title\"></h2><div id=\"source\"></div><div id=\"content\"></div>"
            + "<script>(function(){var a=window.article;if(!a){return;}"
            + "document.getElementById('title').textContent=a.getTitle();"
            + "var s=document.getElementById('source'),u=a.getSourceUrl();"
            + "if(u){s=s.appendChild(document.createElement('a'));s.href=u;}"
            + "s.textContent=a.getSource()+' '+a.getPublishTime();"
            + "var c=document.getElementById('content');c.innerHTML=a.getContent();"
            + "var m=[];window.hera={oncomplete:function(id,code,url){if(code==0){m[id].src=url;}}};"
            + "var l=c.querySelectorAll('.img_ready_to_load');for(var i=0;i<l.length;i++){"
            + "var img=document.createElement('img');m.push(img);"
            + "window.zeus.loadFile(''+i,l[i].getAttribute('data-src'),false);"
            + "l[i].parentNode.replaceChild(img,l[i]);}"
            + "var v=c.querySelectorAll('.video_ready_to_load');for(var j=0;j<v.length;j++){"
            + "v[j].style.background='url('+v[j].getAttribute('data-src')+') center/cover';"
            + "v[j].onclick=function(){window.zeus.playYoutubeVideo(this.getAttribute('data_id'));};}"
            + "if(window.zeus){window.zeus.onDeviceReady(JSON.stringify({width:window.innerWidth}));}"
            + "a.initSuccess();})();</script></body></html>";

    private BaWebView webView;
    private ProgressBar progressBar;
    private EmptyView emptyView;
    private View bottomView;
    private TextView commentCountView;

    private String channelId;
    private int source;
    /**
     * Arrives in extra f and goes back unchanged under f in finish; nothing here changes it.
     */
    private int isLike;
    private NewsDetailBean newsDetail;
    /**
     * Shown beside the comment action. It is reset whenever a detail arrives and raised locally by
     * sent comments and returned results.
     */
    private long commentCount;

    @Override
    public void initView() {
        super.initView();
        webView = (BaWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        bottomView = findViewById(R.id.bottom_view);
        commentCountView = (TextView) findViewById(R.id.action_comment_count);
        // Turns on the JavaScript the page's script needs before anything is loaded.
        WebViewHelper.applyDefaults(webView);
        // A followed link, such as the source link, opens the source page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(NewsDetailActivity.this, NewsSourceActivity.class);
                intent.putExtra("url", url);
                startActivityCompat(intent);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The extras are read before super.initData, so they are already set during that call.
        newsId = intent.getStringExtra("b");
        channelId = intent.getStringExtra("c");
        source = intent.getIntExtra("source", 0);
        isLike = intent.getIntExtra("f", 0);
        super.initData();
        presenter = new NewsDetailPresenter(this);
        presenter.setupWebView(webView);
        presenter.loadDetail(newsId);
        // The notification-status check runs when the page is opened from a push or a comment.
        if (source == 3 || source == 4) {
            presenter.syncCommentStatus();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.comment_button).setOnClickListener(this);
        findViewById(R.id.action_view_comment).setOnClickListener(this);
        findViewById(R.id.action_repost).setOnClickListener(this);
        emptyView.setOnLayoutClickListener(this);
    }

    /**
     * 1 shows the article; 2 and 4 (failed, not found) and 3 (no network) show the error view.
     */
    @Override
    public void onItemInserted(NewsDetailBean detail, int state, boolean fromCache) {
        // State 1 with a null detail also falls to the else branch and shows NO_DATA, as states 2
        // and 4 do.
        if (state == 1 && detail != null) {
            newsDetail = detail;
            // The channel from the intent wins; the detail's channel only fills an empty one.
            if (TextUtils.isEmpty(channelId)) {
                channelId = detail.channelId;
            }
            commentCount = detail.commentCount;
            updateCommentCount();
            // The item the star saves: local rows keep style 5, a plain article row.
            newsBean = new NewsListBean();
            newsBean.id = newsId;
            newsBean.title = detail.title;
            newsBean.source = detail.source;
            newsBean.channelId = channelId;
            newsBean.time = detail.public_time;
            newsBean.collect_id = detail.collectId;
            // Either a local favourite flag or a server collect id counts as saved. For example,
            // isFavorite 0 with collectId 42 still selects the star.
            newsBean.isFavorite = detail.isFavorite > 0 || detail.collectId > 0 ? 1 : 0;
            favorButton.setSelected(newsBean.isFavorite > 0);
            if (titleBar != null && !TextUtils.isEmpty(detail.channel)) {
                titleBar.setTitleText(detail.channel);
            }
            emptyView.hide();
            bottomView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // Both interfaces are added just before PAGE loads, because its script reads
            // window.article and window.zeus as soon as it runs. A reload after onRefreshClick
            // adds them again under the same names, which replaces the earlier objects.
            webView.addJavascriptInterface(new ZeusJsInterface(webView, this, true, ZeusJsInterface.NEWS_DETAIL),
                    ZeusJsInterface.JS_OBJECT_NAME);
            webView.addJavascriptInterface(new ArticleJsInterface(this), "article");
            // The asset base URL gives the inline page a file origin, so any relative path
            // resolves into the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
        } else {
            // Only the error path hides the progress bar here. On success this method leaves it
            // visible until onInitSuccess.
            progressBar.setVisibility(View.GONE);
            emptyView.setErrorType(state == 3 ? EmptyView.NET_ERROR : EmptyView.NO_DATA);
        }
    }

    /**
     * A single detail has no list paging, so these ContentView callbacks do nothing.
     */
    @Override
    public void onItemAdded(NewsDetailBean item) {
    }

    @Override
    public void onItemUpdated(NewsDetailBean item, int position, boolean refresh) {
    }

    @Override
    public void onPageLoaded(int position) {
    }

    @Override
    public void onPageLoadedWithMore(int position, boolean hasMore) {
    }

    @Override
    public void onPageFailed(int position) {
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public NewsDetailBean getNewsDetail() {
        return newsDetail;
    }

    @Override
    public void onInitSuccess() {
        // runOnUiThread lets this be called from a JavaScript bridge thread; when already on the
        // UI thread, it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A YouTube video of the article plays in VideoActivity, with the article as its item.
     */
    @Override
    public void playVideo(String videoId) {
        if (newsDetail == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        NewsListBean bean = new NewsListBean();
        bean.id = newsDetail.newsId;
        bean.title = newsDetail.title;
        bean.channelId = channelId;
        bean.share_url = newsDetail.share_url;
        bean.commentCount = newsDetail.commentCount;
        VideoEntry video = new VideoEntry();
        video.id = videoId;
        ImageEntry image = new ImageEntry();
        // The thumbnail comes from the detail's video list, matched by id. With no match the
        // ImageEntry stays empty but is still added, so mImageEntries always has exactly one
        // element.
        if (!CollectionUtils.isEmpty(newsDetail.mNewsDetailVideoBeans)) {
            for (NewsDetailVideoBean youtube : newsDetail.mNewsDetailVideoBeans) {
                if (TextUtils.equals(videoId, youtube.id)) {
                    image.imageUrl = youtube.src;
                    image.width = youtube.width;
                    image.height = youtube.height;
                    break;
                }
            }
        }
        bean.mVideoEntries = new ArrayList<>();
        bean.mVideoEntries.add(video);
        bean.mImageEntries = new ArrayList<>();
        bean.mImageEntries.add(image);
        final Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("o", bean);
        // The source extra passes through unchanged, so VideoActivity sees where the article
        // itself was opened from.
        intent.putExtra("source", source);
        // As in onInitSuccess, the start is posted to the UI thread, so a caller on a bridge
        // thread is handled; the intent is built first and captured as final.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivityCompat(intent);
            }
        });
    }

    @Override
    public void onCommentNotified(CommentNotification comment) {
        if (dataModel == null) {
            return;
        }
        // The dialog is set to loading on start and dismissed on result even when the result is
        // null. Only a non-null bean raises commentCount by one.
        dataModel.sendComment(new LoadCallback<CommentNotification>() {
            @Override
            public void onStart() {
                if (commentDialog != null) {
                    commentDialog.setLoading(false, false);
                }
            }

            @Override
            public void onResult(CommentNotification bean) {
                if (commentDialog != null) {
                    commentDialog.dismiss();
                    commentDialog.setLoading(false, true);
                }
                if (bean != null) {
                    commentCount++;
                    updateCommentCount();
                }
            }
        }, comment);
    }

    @Override
    protected void updateCommentCount(int count) {
        // Adds a delta, not a total: a count of 2 on a shown 5 gives 7.
        commentCount += count;
        updateCommentCount();
    }

    @Override
    protected int getFavoriteStyle() {
        return 5;
    }

    private void updateCommentCount() {
        // A zero or negative total hides the count with INVISIBLE, which keeps its space so the
        // bar does not shift.
        if (commentCount > 0) {
            commentCountView.setText("" + commentCount);
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            commentCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_button:
                CommentNotification comment = new CommentNotification();
                comment.newsId = newsId;
                sendComment(comment, this);
                break;
            case R.id.action_view_comment:
                if (!TextUtils.isEmpty(newsId)) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("b", newsId);
                    intent.putExtra("c", channelId);
                    // Request code 2 is matched in onActivityResult, which adds the returned l
                    // count to commentCount.
                    startActivityForResultCompat(intent, 2);
                }
                break;
            case R.id.action_repost:
                if (newsDetail != null) {
                    // Nothing is shared until a detail has loaded.
                    ShareHelper.share(this, newsDetail);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onRefreshClick(View view) {
        // Puts the empty view back into loading and repeats the first load; a success then
        // replaces newsDetail and the star's item.
        emptyView.setErrorType(EmptyView.LOADING);
        presenter.loadDetail(newsId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            // The count returned under l is added; it defaults to 0 when absent, so a return
            // without it leaves the count unchanged.
            commentCount += data.getLongExtra("l", 0);
            updateCommentCount();
        }
    }

    /**
     * Without a loaded detail no result is set, so the caller keeps its item as it was.
     */
    @Override
    public void finish() {
        if (newsDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("f", isLike);
            intent.putExtra("g", newsDetail.likedCount);
            intent.putExtra("l", commentCount);
            // h is the favourite flag and n its inverse as a boolean, so 0 gives n true. newsBean
            // was built in the same branch that set newsDetail.
            intent.putExtra("h", newsBean.isFavorite);
            intent.putExtra("n", newsBean.isFavorite == 0);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base teardown, so its page and JS bridges end with
        // the activity.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
