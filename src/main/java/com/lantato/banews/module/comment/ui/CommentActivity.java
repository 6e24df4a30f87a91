/*
 * Shows the comment list for one article, split into a hot section and a newest section, and lets
 * the user post comments and replies. initData reads the article and channel ids from the intent
 * and creates the page presenter and the comment sender. Presenter results arrive through
 * onItemUpdated for a full list and onItemAdded for the next page; these build or extend the
 * adapter. Posting goes through sendComment and comes back in onCommentNotified, which calls the
 * sender and adds the returned comment to the list. On back, the current sections are saved to
 * CommentCache and the number of successful posts is returned as the activity result.
 */
package com.lantato.banews.module.comment.ui;

import app.news.AnalyticsTracker;
import app.news.ApiRequests;
import app.news.CollectionUtils;
import app.news.CommentCache;
import app.news.CommentClickListener;
import app.news.CommentListAdapter;
import app.news.CommentNotificationMapper;
import app.news.CommentNotificationView;
import app.news.CommentNotifyListener;
import app.news.CommentPresenterImpl;
import app.news.CommentListView;
import app.news.CommentsPagePresenter;
import app.news.CommentsPagePresenterImpl;
import app.news.FragmentInitParams;
import android.support.v7.widget.DefaultItemAnimator;
import app.news.SectionDividerVisibility;
import app.news.LoadCallback;
import app.news.RefreshClickListener;
import app.news.StyleSection;
import app.news.StyledDividerDecoration;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@FragmentInitParams(layoutId = R.layout.activity_comment, hasTitleBar = true, titleTextId = R.string.news_comment, leftButtonIcon = R.drawable.icon_arrow)
public class CommentActivity extends MultDataActivity implements CommentNotifyListener,RefreshClickListener,CommentNotificationView,CommentListView {
    /**
     * Filled from the launching intent. getStringExtra can replace these empty defaults with null,
     * which trackEvent treats as empty.
     */
    private String articleId="";
    private String channelId="";
    /**
     * Counts posts for which the server returned a non-null comment; onBackPressed hands it back
     * under the "l" extra.
     */
    private long sendCount=0;
    /**
     * Logs the bare event name with no article or channel parameters, so unlike trackEvent it
     * fires even when the ids are unknown.
     */
    private void trackSimpleEvent(String eventName){
        AnalyticsTracker.getInstance().logEvent(eventName);
    }
    @Override
    public void onCommentNotified(CommentNotification commentNotification) {
        // The sender is created only in initData when an intent exists; without it a post request
        // is silently dropped.
        if(dataModel!=null){
            trackSimpleEvent("Comments_Com_Send");
            dataModel.sendComment(new LoadCallback<CommentNotification>() {
                @Override
                public void onStart() {
                    if(commentDialog!=null){
                        commentDialog.setLoading(false,false);
                    }
                    trackEvent("Comments_Com_Send_N");
                }

                @Override
                public void onResult(CommentNotification result) {
                    if(commentDialog!=null){
                       commentDialog.reset();
                       commentDialog.setLoading(false,true);
                    }
                    if(result!=null){
                        if(emptyView!=null){
                            emptyView.hide();
                        }
                        // With an adapter already present, the new comment is added through it.
                        // Otherwise a Comments with only its news list set, holding this one
                        // comment, is shown as page 1 with no further pages. That creates the
                        // adapter, so later posts take the first branch.
                        if(adapter!=null){
                            adapter.addNotification(result);
                        }else{
                            Comments comments = new Comments();
                            comments.news = new ArrayList<>();
                            comments.news.add(result);
                            showCommentList(comments, 1,false);
                        }
                        // Reached only when a comment came back; a null result leaves both the
                        // count and the list unchanged.
                        sendCount++;
                        trackEvent("Comments_Com_Send_Y");
                    }
                }
            },commentNotification);
        }
    }

    /**
     * Appends a load-more page. The loading footer is hidden even when comments is null, but
     * resetLoadState runs only for a non-null page.
     */
    public void refreshComments(Comments comments) {
        if(adapter!=null&&recyclerView!=null){
            adapter.hideLoading();
            if (comments!=null){
                adapter.addComments(comments);
                recyclerView.resetLoadState();
                trackEvent("Comments_List_UpLoad_Y");
            }
        }
    }

    /**
     * Rebuilds the whole list from a page. There are two sections in this order: style 3 for the
     * hot comments and style 4 for the newest, so the newest section is the adapter's last group.
     * A null page changes nothing. Each call creates a new adapter and re-wires the list view, the
     * reply click and the load-more listener.
     */
    public void showCommentList(Comments comments, int page,boolean hasMore) {
        if (comments!=null){
            List<StyleSection<? extends IBaseStyle>> styleSectionList = new ArrayList<StyleSection<? extends IBaseStyle>>();
            StyleSection styleSectionHots = new StyleSection(3, comments.hots);
            StyleSection styleSectionNews = new StyleSection(4, comments.news);
            styleSectionList.add(styleSectionHots);
            styleSectionList.add(styleSectionNews);
            adapter = new CommentListAdapter(this,styleSectionList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaApp.getAppContext(), LinearLayoutManager.VERTICAL, false);
            // Divider visibility is decided per section by the adapter created just above.
            StyledDividerDecoration styledDividerDecoration = new StyledDividerDecoration.Builder(BaApp.getAppContext()).colorResId(R.color.news_divider).sizeResId(R.dimen.news_drivier).visibilityProvider(new SectionDividerVisibility(adapter)).build();
            recyclerView.withLayoutManager(linearLayoutManager).withFixedSize(true).withItemDecoration(styledDividerDecoration).withItemAnimator(new DefaultItemAnimator()).withAdapter(adapter);
            adapter.setCommentListener(new CommentClickListener() {
                @Override
                public void onCommentClick(View view, CommentNotification commentNotification,int position) {

                    // A reply is a fresh notification for this article that carries the tapped
                    // comment mapped to a reply. It travels the same sendComment path as a new
                    // comment and returns in onCommentNotified.
                    CommentNotification commentNotification2Send = new CommentNotification();
                    commentNotification2Send.newsId = articleId;
                    commentNotification2Send.commentReply = CommentNotificationMapper.toReply(commentNotification);

                    sendComment(commentNotification2Send,CommentActivity.this);

                    trackEvent("Article_CommentsReply_Click");
                }
            });
            recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if(adapter!=null){
                        StyleSection styleSection = adapter.getLastGroup();

                        // The cursor is the id of the last comment in the last group. For example,
                        // a newest section of 20 items sends the id at index 19. If the last group
                        // is missing or empty, no request is made and no footer is shown.
                        if (styleSection!=null&&!CollectionUtils.isEmpty(styleSection.items)){
                            int lastPosition = styleSection.items.size()-1;
                            CommentNotification commentNotification = (CommentNotification) styleSection.items.get(lastPosition);
                            ((CommentsPagePresenter)presenter).loadMore(commentNotification.id);
                            adapter.showLoading();
                            // Scrolls to the final row once the footer has been shown.
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            trackEvent("Comments_List_UpLoad");
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onItemAdded(Object result) {
        // The cast assumes the presenter delivers a Comments page here.
        refreshComments((Comments) result);
    }

    @Override
    public void onItemUpdated(Object result, int page, boolean hasMore) {
        showCommentList((Comments) result, page, hasMore);
    }

    @Override
    protected  void  trackEvent(String  eventName){
        // Adds channel and article parameters. TextUtils.isEmpty also treats null as empty, so a
        // missing intent extra silences every event sent through this method.
        if (!TextUtils.isEmpty(articleId)&&!TextUtils.isEmpty(channelId)){
            Map<String,String> params = new HashMap<>();
            params.put("channel",channelId);
            params.put("article",articleId);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(),eventName,params);
        }

    }
    @Override
    public void initView() {
        // Only looks up views; the presenter and sender are created in initData.
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyView) findViewById(R.id.error_layout);
        commentButton= (TextView) findViewById(R.id.comment_button);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // Without an intent, no presenter or sender exists, so onCommentNotified and
        // onRefreshClick do nothing and the comment button keeps its layout visibility.
        if (intent!=null){
            articleId = intent.getStringExtra("b");
            channelId = intent.getStringExtra("c");
            presenter = new CommentsPagePresenterImpl(this, articleId,"");
            dataModel = new CommentPresenterImpl(this);
            commentButton.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void initListener() {
        emptyView.setOnLayoutClickListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Each section is copied into a Comments according to its style type, and the snapshot
        // goes to CommentCache. The 3 and 4 tested here are the numbers showCommentList gives its
        // sections. A missing or empty adapter saves nothing.
        if (adapter!=null && !adapter.isEmpty()){
            int size = adapter.getGroups().size();
            Comments comments = new Comments();
            for(int i=0;i<size;i++){
                StyleSection styleSection = (StyleSection) adapter.getGroups().get(i);
                if (3 == styleSection.styleConfig.styleType){
                    comments.hots = styleSection.items;
                }
                if (4 == styleSection.styleConfig.styleType){
                    comments.news = styleSection.items;
                }
            }

            CommentCache.getInstance().save(comments);
        }
        // The result is always RESULT_OK with the post count under "l", even when nothing was
        // sent.
        Intent intent = new Intent();
        intent.putExtra("l",sendCount);
        setResult(Activity.RESULT_OK,intent);
        trackEvent("Comments_BackButton_Click");
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the comment button is handled here. super.onClick runs afterwards for every view,
        // including this one.
        switch (v.getId()){
            case R.id.comment_button:
                trackEvent("Comments_Com_Input");
                CommentNotification commentNotification = new CommentNotification();
                commentNotification.newsId = articleId;

                sendComment(commentNotification,this);
                break;
            default:
                break;
        }

        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests registered under the comment path after the base teardown.
        ApiRequests.cancelRequests("/user/comment");
    }

    @Override
    public void onResume() {
        super.onResume();
        trackEvent("Comments_Enter");
    }

    @Override
    public void onRefreshClick(View view) {
        // Tapping the empty or error view reloads the first page with an empty cursor.
        if(presenter!=null){
            ((CommentsPagePresenter)presenter).refresh("");
        }
    }
}
