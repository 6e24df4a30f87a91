/*
 * Drives a news video detail screen. It takes the news item from the fragment arguments, fills the
 * video header, and builds a sectioned list holding the item, its recommendations and its
 * comments. It also handles the comment, favorite, share and play actions of the bottom bar.
 * Binding an item starts the detail and recommend loads through presenter; showRecommend then
 * fills the recommendations and starts the first comments page, and scrolling to the end pages
 * further comments after the last shown id. The comments, detailBean and recommendBean fields keep
 * results for later callbacks, while playback itself is left to subclasses through onPlayClicked,
 * onPlaybackEnded and stopPlayback.
 */
package app.news;

import android.os.Bundle;
import android.support.v7.widget.BaLinearLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.bean.favorite.FavoriteDeleteIds;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsRecommendBean;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import android.support.v7.widget.DefaultItemAnimator;

/**
 * Subclasses must call initViews before initArguments, because initViews creates presenter and
 * binding an item calls it at once.
 */
public abstract class NewsDetailFragment extends BaseFragment<NewsDetailPresenterContract> implements
        CommentNotifyListener, CommentNotificationView, NewsFavoriteView, NewsDetailView2 {
    protected TextView summaryView;
    protected ImageView playButton;
    protected View videoInfoView;
    protected ImageView coverImage;
    protected TextView durationView;

    private View bottomView;
    protected AutoLoadMoreRecyclerView recyclerView;

    private HomeNewsAdapter adapter;
    private LinearLayoutManager layoutManager;

    private View commentButton;
    private ImageView commentIcon;
    private ImageView favorView;
    private TextView commentCountView;
    private ImageView repostView;

    /**
     * The item now shown; it is replaced each time a recommended item is opened.
     */
    protected NewsListBean newsBean;
    /**
     * The item from the arguments; it stays unchanged when recommendations are opened, and
     * reportLikes and getNewsListBean read it.
     */
    private NewsListBean listBean;

    /**
     * Start offset taken from the first video entry; subclasses read it through getSeekPosition.
     */
    private int seekPosition;
    /**
     * Kept from showNewsDetail so sharing can use the loaded detail.
     */
    private NewsDetailBean detailBean;
    /**
     * Comments shown so far; load-more pages and newly sent comments are added to this object
     * before it is passed back to the adapter.
     */
    private Comments comments;
    private NewsRecommendBean recommendBean;
    /**
     * 1 means the next comment-icon tap jumps to the comments, and 0 means it jumps back to the
     * top.
     */
    private int toggleState = 1;

    protected String newsId;
    protected String videoId;

    /**
     * Set by subclasses once their player reports ready.
     */
    protected boolean playerReady = false;

    /**
     * Makes news the shown item and rebuilds the whole list for it. It is called from
     * initArguments and again when a recommended item is clicked, so each call replaces the
     * adapter, its listeners and the load-more listener.
     */
    private void bindNewsList(NewsListBean news) {
        // The header reads the first video and the first image entry, so both lists must be
        // non-empty and the id set; otherwise the activity is closed.
        if (news == null ||
                CollectionUtils.isEmpty(news.mVideoEntries)
                || CollectionUtils.isEmpty(news.mImageEntries)
                || TextUtils.isEmpty(news.id)) {
            getActivity().finish();
            return;
        }

        this.newsBean = news;
        newsId = newsBean.id;

        // Read before anything else so subclasses start playback at the entry's seek offset.
        seekPosition = news.mVideoEntries.get(0).seek;
        // Its result arrives in showNewsDetail.
        presenter.loadNewsDetail(newsId);
        bindVideoHeader();

        // Section order: the item itself (style 8), a style 6 section, a style 2 section with no
        // items, the same style 6 section object again, a style 5 section holding an empty item,
        // and then styles 3 and 4.
        List<StyleSection> dataSource = new CopyOnWriteArrayList<>();
        StyleSection newsSection = new StyleSection(6,
                NewsStyleItem.create(8));
        List<NewsListBean> items = new ArrayList<>();
        items.add(newsBean);
        dataSource.add(new StyleSection(8, items));
        dataSource.add(newsSection);
        dataSource.add(new StyleSection(2,
                null, 2));
        dataSource.add(newsSection);
        dataSource.add(new StyleSection(5,
                EmptyStyleItem.create(), 2));
        StyleSection headerSection = new StyleSection(3, null);
        StyleSection footerSection = new StyleSection(4, null);
        dataSource.add(headerSection);
        dataSource.add(footerSection);
        adapter = new HomeNewsAdapter((BaseActivity) getActivity(), dataSource);

        // Kept in a field because toggleCommentScroll scrolls through it.
        layoutManager = new BaLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.withLayoutManager(layoutManager)
                .withAutoLoadMore(true)
                .withItemAnimator(new DefaultItemAnimator())
                .withItemDecoration(new StyledDividerDecoration.Builder(getActivity())
                        .colorProvider(new AdapterDividerColor(adapter))
                        .sizeProvider(new HairlineDividerSize(adapter))
                        .visibilityProvider(new SectionDividerVisibility(adapter))
                        .build())
                .withAdapter(adapter);

        // Replying builds a new notification for this news id, with the clicked comment mapped to
        // the reply target. This fragment is passed as the listener, so the text comes back
        // through onCommentNotified.
        adapter.setCommentListener(new CommentClickListener() {
            @Override
            public void onCommentClick(View view, CommentNotification bean, int position) {
                CommentNotification commentR = new CommentNotification();
                commentR.newsId = newsId;
                commentR.commentReply = CommentNotificationMapper.toReply(bean);
                showCommentDialog(commentR, NewsDetailFragment.this);

            }
        });

        // Recommendations load right after binding, and showRecommend then starts the first
        // comment page.
        presenter.loadRecommend(newsId);

        adapter.setTitleListener(new PositionCallback() {
            @Override
            public void onIndexSelected(int groupIndex) {
                if (presenter == null) {
                    return;
                }

                // Group 2 reloads the recommendations and group 5 reloads the first comment page;
                // other groups do nothing.
                switch (groupIndex) {
                    case 2:
                        presenter.loadRecommend(newsId);
                        break;
                    case 5:
                        loadComments();
                        break;
                    default:
                        break;
                }
            }
        });

        // Clicking a child of a style 2 section switches the screen to that item in place: it ends
        // the current playback, rebuilds the list for the new item and starts playing it.
        adapter.setItemClickListener(new ChildScrollListener() {

            @Override
            public void onChildScroll(View view, int groupIndex, int childIndex, int position) {
                // Without a network it only shows a toast, and nothing about the current item
                // changes.
                if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                    ToastUtils.showNoNetwork();
                    return;
                }

                if (adapter == null) {
                    return;
                }

                List<? extends StyleSection> sections = adapter.getGroups();
                if (CollectionUtils.isEmpty(sections)
                        || groupIndex >= sections.size()) {
                    return;
                }

                StyleSection section = sections.get(groupIndex);
                // The cast below is reached only for children of style 2 sections.
                if (section.styleConfig.styleType != 2) {
                    return;
                }

                NewsListBean bean = (NewsListBean) section.items.get(childIndex);
                if (bean == null || TextUtils.isEmpty(bean.id)) {
                    return;
                }

                // The clicked item takes the current channel, so later tracking and reports keep
                // the same channel.
                if (newsBean != null) {
                    bean.channelId = newsBean.channelId;
                }
                // Runs before bindNewsList replaces newsBean and videoId, so the end of the old
                // video is handled with the old item.
                onPlaybackEnded();
                bindNewsList(bean);

                onPlayClicked();

                // Reports the click position together with the ids of the recommendation list
                // currently held.
                if (recommendBean != null && !CollectionUtils.isEmpty(recommendBean.listBeen)) {
                    reportEvent(position + "", "020202",
                            recommendBean.listBeen);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Every early exit calls resetLoadState so the list is not left waiting on a
                // page that was never requested.
                if (adapter == null) {
                    recyclerView.resetLoadState();
                    return;
                }
                // Further comments are paged only when the last group is a non-empty style 4
                // section.
                StyleSection lastSection = adapter.getLastGroup();
                if (lastSection == null) {
                    recyclerView.resetLoadState();
                    return;
                }

                if (CollectionUtils.isEmpty(lastSection.items)) {
                    recyclerView.resetLoadState();
                    return;
                }

                if (lastSection.styleConfig.getStyle() != 4) {
                    recyclerView.resetLoadState();
                    return;
                }

                if (CollectionUtils.isEmpty(lastSection.items)) {
                    recyclerView.resetLoadState();
                    return;
                }
                // The last comment's id is the cursor, so the next 20 comments after it are asked
                // for.
                CommentNotification lastBean = (CommentNotification) lastSection.items.get(lastSection.items.size() - 1);
                HttpParams params = NewsParamsBuilder.create()
                        .withNewsId(newsId)
                        .withLastId(lastBean.id)
                        .withPrefer("later")
                        .withPage("20")
                        .getParams();
                commentPresenter.loadComments(params, new LoadCallback<Comments>() {
                    @Override
                    public void onStart() {
                        if (adapter == null || recyclerView == null) {
                            return;
                        }
                        adapter.hideLoading();
                        recyclerView.resetLoadState();
                    }

                    @Override
                    public void onResult(Comments page) {
                        if (adapter == null || recyclerView == null) {
                            return;
                        }

                        adapter.hideLoading();
                        recyclerView.resetLoadState();

                        // An empty page leaves the list unchanged, and the next scroll asks again
                        // with the same last id.
                        if (CollectionUtils.isEmpty(page.news)) {
                            return;
                        }

                        // Creates the holder if the first page never filled it, then appends the
                        // page and pushes the whole list to the adapter.
                        if (NewsDetailFragment.this.comments == null) {
                            NewsDetailFragment.this.comments = new Comments();
                        }

                        if (CollectionUtils.isEmpty(NewsDetailFragment.this.comments.news)) {
                            NewsDetailFragment.this.comments.news = new ArrayList<>();
                        }

                        NewsDetailFragment.this.comments.news.addAll(page.news);
                        adapter.updateComments(NewsDetailFragment.this.comments);
                    }
                });
                // The loading row is shown after the request starts; both callbacks hide it again.
                adapter.showLoading();

                // Scrolls to the final adapter position after the loading row is shown.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });

    }

    /**
     * Logs name with the channel as its only parameter; nothing is logged while the channel is
     * unknown.
     */
    private void trackEvent(String name) {
        if (newsBean != null && !TextUtils.isEmpty(newsBean.channelId)) {
            Map<String, String> nameMap = new HashMap<>();
            nameMap.put("channel", newsBean.channelId);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), name, nameMap);
        }
    }

    /**
     * Builds a report with id set to type, plus news_id, pos, refer and newslist, each only when
     * its value is present.
     */
    private void reportEvent(String position, String type, List<NewsListBean> list) {
        Map<String, String> nameMap = new HashMap<>();
        nameMap.put("id", type);
        if (!TextUtils.isEmpty(newsId)) {
            nameMap.put("news_id", newsId);
        }

        if (!TextUtils.isEmpty(position)) {
            nameMap.put("pos", position);
        }

        if (newsBean != null && !TextUtils.isEmpty(newsBean.channelId)) {
            nameMap.put("refer", newsBean.channelId);
        }

        if (list != null && !list.isEmpty()) {
            putNewsIds(list, nameMap);
        }

        EventReporter.getInstance(BaApp.getAppContext()).report(nameMap);
    }

    /**
     * Writes the ids as a JSON array string under newslist; for example, two items with ids a and
     * b give ["a","b"].
     */
    private void putNewsIds(List<NewsListBean> list, Map<String, String> nameMap) {
        int size = list.size();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < size; i++) {
            NewsListBean newsBean = list.get(i);

            try {
                jsonArray.put(i, newsBean.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String newsIds = jsonArray.toString();
        if (!TextUtils.isEmpty(newsIds)) {
            nameMap.put("newslist", newsIds);
        }
    }

    /**
     * All five views are handled by onClick in this fragment.
     */
    private void bindClickListeners() {
        playButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        favorView.setOnClickListener(this);
        repostView.setOnClickListener(this);
    }

    /**
     * Binds the views, hides the summary and creates the three presenters that the later loads and
     * callbacks use.
     */
    @Override
    protected void initViews(View view) {
        summaryView = (TextView) view.findViewById(R.id.tv_news_summary_digest);
        playButton = (ImageView) view.findViewById(R.id.video_play);
        videoInfoView = view.findViewById(R.id.video_info);
        coverImage = (ImageView) view.findViewById(R.id.large_image);
        durationView = (TextView) view.findViewById(R.id.video_time);

        bottomView = view.findViewById(R.id.bottom_view);
        bottomView.setVisibility(View.VISIBLE);
        recyclerView = (AutoLoadMoreRecyclerView) view.findViewById(R.id.video_detail_re);
        commentButton = view.findViewById(R.id.comment_button);
        commentIcon = (ImageView) view.findViewById(R.id.action_view_comment);
        commentCountView = (TextView) view.findViewById(R.id.action_comment_count);
        favorView = (ImageView) view.findViewById(R.id.action_favor);
        repostView = (ImageView) view.findViewById(R.id.action_repost);

        summaryView.setVisibility(View.GONE);
        presenter = new NewsDetailPresenter2(this);
        commentPresenter = new CommentPresenterImpl(this);
        favoritePresenter = new NewsFavoritePresenter(this);
        bindClickListeners();

    }

    /**
     * Loads the first 20 comments with an empty last id. On success the kept comments are
     * replaced, so load-more starts over from this page.
     */
    private void loadComments() {
        HttpParams params = NewsParamsBuilder.create().withNewsId(newsId)
                .withLastId("")
                .withPrefer("later")
                .withPage("20")
                .getParams();
        commentPresenter.loadComments(params, new LoadCallback<Comments>() {
            @Override
            public void onStart() {
                // The data source calls onStart when the load fails: the shown comments are
                // cleared and a retry is offered.
                adapter.updateComments((Comments) null);
            }

            @Override
            public void onResult(Comments response) {
                if (adapter == null || response == null) {
                    return;
                }
                NewsDetailFragment.this.comments = response;
                adapter.updateComments(response);
            }
        });
    }

    /**
     * Fills the header from the first video and image entry: the video id, the comment count, the
     * duration and the cover image.
     */
    private void bindVideoHeader() {
        VideoEntry video = newsBean.mVideoEntries.get(0);
        ImageEntry image = newsBean.mImageEntries.get(0);
        if (TextUtils.isEmpty(video.id)) {
            getActivity().finish();
            return;
        }

        videoId = video.id;

        // Runs on every rebind, so the count shown follows the new item.
        updateCommentCount();

        if (TextUtils.isEmpty(video.duration)) {
            durationView.setVisibility(View.GONE);
        } else {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(ConvertUtils.formatDuration(video.duration));
        }

        int screenWidth = AppConfig.getInstance().getScreenWidth(BaApp.getAppContext());
        int height = getResources().getDimensionPixelSize(R.dimen.news_video_detail_height);
        String imagePath;
        // The pattern's {w} and {h} take pixel sizes; for example, with width 1080 and height 600,
        // ".../{w}x{h}.jpg" becomes ".../1080x600.jpg". Without a pattern, or without a positive
        // size, the plain image URL is used.
        if (TextUtils.isEmpty(image.pattern) || screenWidth <= 0 || height <= 0) {
            imagePath = image.imageUrl;
        } else {
            imagePath = image.pattern.replace("{w}", "" + screenWidth)
                    .replace("{h}", "" + height);
        }
        ImageLoader.loadAdaptive(Glide.with(this), imagePath, coverImage);
    }

    /**
     * A negative count is stored as 0, and a zero count is hidden with INVISIBLE, so the bar keeps
     * its layout.
     */
    private void updateCommentCount() {
        if (newsBean == null || commentCountView == null) {
            return;
        }

        if (newsBean.commentCount > 0) {
            commentCountView.setText("" + newsBean.commentCount);
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            newsBean.commentCount = 0;
            commentCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the text from the comment dialog. On success the new comment is placed first in the
     * list and the item's count goes up by one.
     */
    @Override
    public void onCommentNotified(CommentNotification comment) {
        if (commentPresenter == null) {
            return;
        }

        trackEvent("Video_Comment_Input");

        commentPresenter.sendComment(new LoadCallback<CommentNotification>() {
            @Override
            public void onStart() {
                // On failure the dialog's loading state is ended without calling reset.
                if (commentDialog != null) {
                    commentDialog.setLoading(false, false);
                }
            }

            @Override
            public void onResult(CommentNotification bean) {
                if (commentDialog != null) {
                    commentDialog.reset();
                    commentDialog.setLoading(false, true);
                }

                if (bean == null) {
                    return;
                }

                if (NewsDetailFragment.this.comments == null) {
                    NewsDetailFragment.this.comments = new Comments();
                }

                if (CollectionUtils.isEmpty(NewsDetailFragment.this.comments.news)) {
                    NewsDetailFragment.this.comments.news = new ArrayList<>();
                }

                NewsDetailFragment.this.comments.news.add(0, bean);
                adapter.updateComments(NewsDetailFragment.this.comments);

                if (newsBean != null) {
                    newsBean.commentCount++;
                    updateCommentCount();
                }
            }
        }, comment);
    }

    /**
     * Keeps the loaded detail for sharing and copies its favorite flag; any value above 0 shows
     * the favorite button as selected.
     */
    @Override
    public void showNewsDetail(NewsDetailBean newsDetailBean) {
        if (favorView == null || newsBean == null || newsDetailBean == null) {
            return;
        }
        detailBean = newsDetailBean;
        newsBean.isFavorite = newsDetailBean.isFavorite;
        favorView.setSelected(newsDetailBean.isFavorite > 0);
    }

    @Override
    public void showError() {
    }

    /**
     * Comments are loaded only after a recommend result, even a null one, so the two lists fill in
     * that order.
     */
    @Override
    public void showRecommend(NewsRecommendBean newsRecommendBean) {
        if (adapter == null) {
            return;
        }
        recommendBean = newsRecommendBean;
        adapter.updateRecommend(newsRecommendBean);
        loadComments();
        if (recommendBean != null && !CollectionUtils.isEmpty(recommendBean.listBeen)) {
            reportEvent("", "020203",
                    recommendBean.listBeen);
        }
    }

    /**
     * A successful delete clears both favorite fields, and a failed one sets both back to 1.
     */
    @Override
    public void onNewsDeleted(boolean deleted) {
        if (this.newsBean != null) {
            this.newsBean.isFavorite = deleted ? 0 : 1;
            this.newsBean.collect_id = deleted ? 0 : 1;
        }
    }

    @Override
    public void onCollected(boolean collected, long collectId) {
        if (newsBean != null && favoritePresenter != null) {
            // Always marks the item as favorite and stores collectId as collect_id. Only the false
            // case also saves it through favoritePresenter.
            newsBean.isFavorite = 1;
            if (collected) {
                newsBean.collect_id = collectId;
            } else {
                newsBean.collect_id = collectId;
                favoritePresenter.saveNews(newsBean);
            }
        }
    }

    /**
     * Reads the item stored under key "o" and keeps it as listBean as well as binding it.
     */
    protected void initArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            getActivity().finish();
        } else {
            bindNewsList(listBean = (NewsListBean) arguments.getSerializable("o"));
        }
    }

    /**
     * On success the server id is cleared and the local copy is removed too. On failure the
     * selected state is restored and the delete failure message is shown.
     */
    @Override
    public void onUncollected(boolean uncollected) {
        if (this.newsBean != null && favoritePresenter != null) {
            if (uncollected) {
                this.newsBean.collect_id = 0;
                favoritePresenter.deleteNews(newsBean.id);
            } else {
                this.newsBean.isFavorite = 1;
                this.newsBean.collect_id = 1;
                if (favorView != null) {
                    favorView.setSelected(true);
                }
                showToast(R.string.delete_fail);
            }
        }
    }

    @Override
    public void onNewsSaved(boolean saved, long result) {
        if (newsBean != null) {
            newsBean.isFavorite = saved ? 1 : 0;
        }
    }

    /**
     * performClick goes through onClick to onPlayClicked, just like a tap.
     */
    protected void clickPlayButton() {
        if (playButton != null) {
            playButton.performClick();
        }
    }

    protected int getSeekPosition() {
        return seekPosition;
    }

    protected void hideVideoInfo() {
        if (videoInfoView != null && videoInfoView.getVisibility() != View.GONE) {
            videoInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Called to leave the screen; each subclass decides how.
     */
    public abstract void stopPlayback();

    /**
     * Called from the play button and after another item is bound.
     */
    protected abstract void onPlayClicked();

    /**
     * Called before another item is bound, while newsBean still holds the old item.
     */
    protected abstract void onPlaybackEnded();

    /**
     * Returns the item from the arguments, not the one now shown.
     */
    public NewsListBean getNewsListBean() {
        return listBean;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_button:
                CommentNotification comment = new CommentNotification();
                comment.newsId = newsId;
                showCommentDialog(comment, this);
                break;

            case R.id.action_view_comment:
                // Each tap alternates between the comments and the top.
                toggleCommentScroll();
                trackEvent("Video_Comment_Click");
                break;

            case R.id.action_favor:
                toggleFavorite();
                break;

            case R.id.action_repost:
                if (newsBean == null) {
                    break;
                }

                // Without a loaded detail, it shares a minimal bean holding only the news id and
                // channel.
                if (detailBean == null) {
                    detailBean = new NewsDetailBean();
                    detailBean.newsId = newsBean.id;
                    detailBean.channelId = newsBean.channelId;
                }
                ShareHelper.share((BaseActivity) getActivity(), detailBean);
                trackEvent("Video_share_Click");
                break;

            case R.id.video_play:
                onPlayClicked();
                break;

            default:
                break;
        }
    }

    /**
     * Flips the button first and then acts on its new state. A favorite is sent to the server when
     * online and logged in, and saved locally otherwise. An unfavorite is removed on the server
     * when a server id exists, and locally otherwise.
     */
    private void toggleFavorite() {
        if (TextUtils.isEmpty(newsId) || favoritePresenter == null || newsBean == null) {
            return;
        }

        // For example, if the button was selected, isFavorite becomes 0 and the button is
        // deselected, so the removal branch below runs.
        newsBean.isFavorite = favorView.isSelected() ? 0 : 1;
        favorView.setSelected(!favorView.isSelected());

        if (favorView.isSelected()) {

            newsBean.style = 10;

            showToast(R.string.favorite_succes);

            // When offline or with sync disabled, the favorite is saved only through saveNews.
            if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())
                    || !AppConfig.getInstance().isLoggedIn()) {
                favoritePresenter.saveNews(newsBean);
                return;
            }

            // The request body is a one-element array such as [{"news_id":...,"ctime":...}], and
            // the result arrives in onCollected.
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.putOpt("news_id", newsId);
                obj.putOpt("ctime", newsBean.time);
            } catch (JSONException e) {
                favoritePresenter.saveNews(newsBean);
                e.printStackTrace();
                return;
            }
            jsonArray.put(obj);

            String news = jsonArray.toString();
            if (TextUtils.isEmpty(news)) {
                favoritePresenter.saveNews(newsBean);
            } else {
                favoritePresenter.collect(newsId, news);
            }
        } else {
            // The server call needs both a server id and a login; otherwise only the local copy is
            // deleted.
            if (newsBean.collect_id > 0 && AppConfig.getInstance().isLoggedIn()) {
                FavoriteDeleteIds ids = new FavoriteDeleteIds();
                ids.ids = new ArrayList<>();
                ids.ids.add("" + newsBean.collect_id);
                JsonHelper<FavoriteDeleteIds> helper = new JsonHelper<>();
                String json = helper.toJson(ids);
                if (TextUtils.isEmpty(json)) {
                    // When serialization yields nothing, onUncollected(false) restores the selected
                    // state and shows the failure message.
                    onUncollected(false);
                } else {
                    favoritePresenter.uncollect(json);
                }
            } else {
                favoritePresenter.deleteNews(newsBean.id);
            }
        }
    }

    /**
     * The like and comment values of the argument item are written back each time the screen
     * stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        reportLikes();
    }

    private void reportLikes() {
        if (listBean != null) {
            ChannelWriter newsReporter = new ChannelWriterImpl();
            // The values come from listBean, the first argument, and are keyed by its own id.
            newsReporter.updateChannelFlags(listBean.id, listBean.isLike, listBean.likedCount);
            newsReporter.updateChannelTime(listBean.id, listBean.commentCount);
        }

    }

    /**
     * Does nothing when the adapter reports -1, meaning there is no comment position.
     */
    private void toggleCommentScroll() {
        if (recyclerView == null ||
                adapter == null
                || layoutManager == null) {
            return;
        }

        int position = adapter.getFirstCommentPosition();
        if (position == -1) {
            return;
        }

        // Alternates between jumping to the comments and back to the top.
        layoutManager.scrollToPositionWithOffset(toggleState != 1 ? 0 : position, 0);
        toggleState ^= 1;
    }
}
