/*
 * Detail screen for one gif news item passed in the intent. initData checks the item, then builds
 * the adapter sections in a fixed order: the item (style 10), a style 6 section of 8 items, a
 * style 5 spacer, an empty comments section (3) and an empty loading section (4). It then loads
 * the item detail, which sets the favorite state, and the first comment page, and turns on
 * load-more. The view-comments button jumps between the top and the first comment. On back, the
 * like, comment and favorite state is returned to the caller.
 */
package com.lantato.banews.module.gif.ui;

import app.news.AdapterDividerColor;
import app.news.CommentClickListener;
import app.news.CommentNotificationMapper;
import app.news.CollectionUtils;
import app.news.CommentPresenterImpl;
import app.news.DetailPresenter;
import app.news.DetailContract;
import app.news.EmptyStyleItem;
import app.news.FragmentInitParams;
import app.news.HomeNewsAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import app.news.SectionDividerVisibility;
import app.news.HairlineDividerSize;
import app.news.NewsDetailView;
import app.news.NewsFavoritePresenter;
import app.news.NewsParamsBuilder;
import app.news.NewsStyleItem;
import app.news.PositionCallback;
import app.news.StyleSection;
import app.news.StyledDividerDecoration;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@FragmentInitParams(
        layoutId = R.layout.activity_gif,
        hasTitleBar = true,
        leftButtonIcon = R.drawable.icon_arrow
)
public class GifDetailActivity extends CommentAndFavoriteActivity<DetailContract> implements NewsDetailView {
    /**
     * 1 means the next tap jumps to the first comment, 0 means it jumps back to the top.
     */
    private int scrollMode = 1;
    private ImageView viewCommentButton;
    private TextView commentCountView;
    private View commentButton;
    private LinearLayoutManager layoutManager;
    /**
     * Set in onStop and cleared in onResume, so the adapter is refreshed once after each return.
     */
    private boolean wasStopped = false;
    /**
     * Read from the intent. Together with keepScreenOn, a value of 3 changes what back does.
     */
    private int source = 0;

    private void loadNewsDetail() {
        if (!TextUtils.isEmpty(newsId)) {
            presenter.loadDetail(NewsParamsBuilder.create().withNewsId(newsId).getParams());
        }
    }

    private void toggleScrollPosition() {
        if (recyclerView == null || adapter == null || layoutManager == null) {
            return;
        }
        int size = adapter.getFirstCommentPosition();
        // -1 means there is no comment to jump to, and scrollMode is left unchanged.
        if (size == -1) {
            return;
        }

        if (scrollMode == 1) {
            layoutManager.scrollToPositionWithOffset(size, 0);
        } else {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        // XOR flips 1 to 0 and 0 to 1.
        scrollMode ^= 1;
    }

    @Override
    protected void updateCommentCount(int count) {
        if (newsBean == null || commentCountView == null) {
            return;
        }
        // count is a delta, so 0 only refreshes the view. A total that drops to 0 or below is
        // clamped to 0, for example 2 plus -3 gives -1 and then 0, and the counter is hidden with
        // INVISIBLE.
        newsBean.commentCount += count;
        if (newsBean.commentCount > 0) {
            commentCountView.setText(newsBean.commentCount + "");
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            newsBean.commentCount = 0;
            commentCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showNewsDetail(NewsDetailBean detailBean) {
        if (detailBean != null && favorButton != null) {
            // Shown as a favorite if either the local flag or the server's collect id says so. The
            // server's id is kept, so that un-starring removes it from the server too.
            if (detailBean.collectId > 0) {
                newsBean.collect_id = detailBean.collectId;
            }
            favorButton.setSelected(newsBean.isFavorite > 0 || detailBean.collectId > 0);
        }
    }

    @Override
    public void initView() {
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.gif_detail_re);
        commentButton = findViewById(R.id.comment_button);
        viewCommentButton = (ImageView) findViewById(R.id.action_view_comment);
        commentCountView = (TextView) findViewById(R.id.action_comment_count);
        // super.initView runs last and looks up the favorite and repost buttons.
        findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        super.initView();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        dataPresenter = new NewsFavoritePresenter(this);
        dataModel = new CommentPresenterImpl(this);
        presenter = new DetailPresenter(this);
        // newsBean comes from extra "q", the source from "source" and keepScreenOn from "a".
        newsBean = (NewsListBean) intent.getSerializableExtra("q");
        source = intent.getIntExtra("source", 0);
        keepScreenOn = intent.getBooleanExtra("a", false);
        // An item with no image entries or no video entries closes the screen.
        if (newsBean == null || CollectionUtils.isEmpty(newsBean.mImageEntries) || CollectionUtils.isEmpty(newsBean.mVideoEntries)) {
            finish();
            return;
        }

        // Called only after the item has been checked, and before any section is built.
        super.initData();
        newsId = newsBean.id;
        // Sections are shown in insertion order: item, style 6 block, spacer, comments, loading.
        List<StyleSection> styleSections = new CopyOnWriteArrayList<>();
        List<NewsListBean> newsBeans = new ArrayList<>();
        newsBeans.add(newsBean);
        styleSections.add(new StyleSection(10, newsBeans));

        styleSections.add(new StyleSection(6, NewsStyleItem.create(8)));
        styleSections.add(new StyleSection(5, EmptyStyleItem.create(), 2));
        StyleSection commentsSection = new StyleSection(3, null);
        StyleSection loadingSection = new StyleSection(4, null);
        styleSections.add(commentsSection);
        styleSections.add(loadingSection);
        adapter = new HomeNewsAdapter(this, styleSections);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.withLayoutManager(layoutManager).
                withFixedSize(true).
                withItemAnimator(new DefaultItemAnimator()).
                withItemDecoration(new StyledDividerDecoration.Builder(this).
                        colorProvider(new AdapterDividerColor(adapter)).
                        sizeProvider(new HairlineDividerSize(adapter)).
                        visibilityProvider(new SectionDividerVisibility(adapter)).
                        build()).
                withAdapter(adapter);
        adapter.setCommentListener(new CommentClickListener() {
            @Override
            public void onCommentClick(View view, CommentNotification comment, int position) {
                // Tapping a comment opens a reply whose commentReply is mapped from the tapped
                // comment.
                CommentNotification reply = new CommentNotification();
                reply.newsId = newsId;
                reply.commentReply = CommentNotificationMapper.toReply(comment);
                sendComment(reply, GifDetailActivity.this);
            }
        });
        adapter.setTitleListener(new PositionCallback() {
            @Override
            public void onIndexSelected(int selectSec) {
                switch (selectSec) {
                    // Title index 5 reloads the first comment page.
                    case 5:
                        loadComments();
                        break;
                }
            }
        });

        // The detail request runs first, and updateCommentCount(0) shows the count the item
        // arrived with.
        loadNewsDetail();
        updateCommentCount(0);
        loadComments();
        setupLoadMore();
    }

    @Override
    protected int getFavoriteStyle() {
        // toggleFavorite gives this style 7 to the item when it becomes a favorite.
        return 7;
    }

    @Override
    public void initListener() {
        // The screen's own buttons get listeners first, then super wires the favorite and repost
        // buttons.
        commentButton.setOnClickListener(this);
        viewCommentButton.setOnClickListener(this);
        super.initListener();
    }

    @Override
    public void onBackPressed() {
        // When opened with source 3 and the "a" flag, back starts NewsActivity instead of
        // returning a result.
        if (3 == source && keepScreenOn) {
            Intent intent = new Intent(this, NewsActivity.class);
            startActivityCompat(intent);
            finish();
        } else {
            if (newsBean == null) {
                finish();
            } else {
                Intent intent = new Intent();
                // Result extras: "f" is the like state as 0 or 1, "g" the like count, "l" the
                // comment count, "h" isFavorite, and "n" is true when the item is not a favorite.
                // For example, isFavorite 1 gives h=1 and n=false.
                intent.putExtra("f", newsBean.isLike == 0 ? 0 : 1);
                intent.putExtra("g", newsBean.likedCount);
                intent.putExtra("l", newsBean.commentCount);
                intent.putExtra("h", newsBean.isFavorite);
                intent.putExtra("n", !(newsBean.isFavorite != 0));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super handles the favorite and repost buttons, then the two buttons of this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_view_comment:
                toggleScrollPosition();
                break;
            case R.id.comment_button:
                // A top-level comment carries only the news id and no reply target.
                CommentNotification comment = new CommentNotification();
                comment.newsId = newsId;
                sendComment(comment, this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasStopped && adapter != null) {
            // A full refresh after the screen was stopped.
            adapter.notifyDataSetChanged();
            wasStopped = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }
}
