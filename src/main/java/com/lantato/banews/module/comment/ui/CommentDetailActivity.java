/*
 * Shows one reply notification in detail: the related article as the first row, followed by its
 * comments. The user can reply or open the article from here. initData takes the notification id
 * from the intent and asks the presenter for the detail. The result comes back through
 * onItemUpdated into showDetail, which also fills the article and channel ids used for analytics.
 * Replies return in onCommentNotified, which inserts the posted comment right under the article
 * row. The article is opened with request code 1, so that onActivityResult can copy the like and
 * comment counts back into the header row.
 */
package com.lantato.banews.module.comment.ui;

import app.news.AnalyticsTracker;
import app.news.BaseViewHolder;
import app.news.CommentClickListener;
import app.news.CommentNotifyListener;
import app.news.CommentNotificationMapper;
import app.news.CommentNotificationView;
import app.news.CommentListView;
import app.news.CommentPresenterImpl;
import com.bumptech.glide.Glide;
import app.news.FragmentInitParams;
import android.support.v7.widget.DefaultItemAnimator;
import app.news.LoadCallback;
import app.news.NewsCommentAdapter;
import app.news.NoOpItemClickListener;
import app.news.NotificationDetailPresenter;
import app.news.NotificationDetailPresenterImpl;
import app.news.StyledDividerDecoration;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.CommentNotificationDetail;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.module.gif.ui.GifDetailActivity;
import com.lantato.banews.module.news.ui.NewsDetailActivity;
import com.lantato.banews.module.photos.ui.PhotosDetailActivity;
import com.lantato.banews.module.video.ui.VideoActivity;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@FragmentInitParams(layoutId = R.layout.activity_comment, hasTitleBar = true, titleTextId = R.string.news_comment, leftButtonIcon = R.drawable.icon_arrow)
public class CommentDetailActivity extends CommentDataActivity implements CommentNotifyListener,CommentClickListener,CommentNotificationView,CommentListView {
    /**
     * The article shown in row 0; onActivityResult writes returned counts into this same object.
     */
    private NewsListBean newsBean;
    private String detailId="";
    private String articleId="";
    private String channelId="";

    /**
     * Takes the ids as arguments so the article click can log with the clicked item's ids rather
     * than the fields.
     */
    private void  trackArticleEvent(String eventName,String articleId,String channelId){
        if (!TextUtils.isEmpty(articleId)&&!TextUtils.isEmpty(channelId)){
            Map<String,String> params = new HashMap<>();
            params.put("channel",channelId);
            params.put("article",articleId);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(),eventName,params);
        }
    }
    @Override
    public void onCommentClick(View view, CommentNotification commentNotification,int position) {
        // articleId is empty until showDetail has run, so a reply made earlier carries no article.
        CommentNotification commentNotification2Send = new CommentNotification();
        commentNotification2Send.newsId = articleId;
        commentNotification2Send.commentReply = CommentNotificationMapper.toReply(commentNotification);

        sendComment(commentNotification2Send,this);
        reportEvent("ReplyComments_Reply_Click");
    }

    @Override
    public void onCommentNotified(CommentNotification commentNotification) {
        // No null check on the sender; initView creates it.
        dataModel.sendComment(new LoadCallback<CommentNotification>() {
            @Override
            public void onStart() {
                if(commentDialog!=null){
                    commentDialog.setLoading(false,false);
                }
            }

            @Override
            public void onResult(CommentNotification result) {
                if(commentDialog!=null){
                    commentDialog.reset();
                    commentDialog.setLoading(false,true);
                }
                // A null result only resets the dialog. A non-null one is inserted at index 1,
                // directly below the article row at index 0; nothing is inserted while no adapter
                // exists.
                if(result!=null){
                    if(emptyView!=null){
                        emptyView.hide();
                    }
                    if(adapter!=null){
                        adapter.addItem(1,result);
                    }
                }
            }
        },commentNotification);
    }

    public void showDetail(CommentNotificationDetail commentNotificationDetail, int pageRequested, boolean hasMore) {
        // A null detail changes nothing. Otherwise the ids are taken from the detail's article,
        // which enables reportEvent, and the list is rebuilt as that article followed by every
        // notification in the detail.
        if(commentNotificationDetail!=null){
            articleId = commentNotificationDetail.commentNews.id;
            channelId=commentNotificationDetail.commentNews.channelId;
            newsBean = commentNotificationDetail.commentNews;
            List items =new ArrayList();
            items.add(newsBean);
            items.addAll(commentNotificationDetail.commentNotis);
            adapter = new NewsCommentAdapter(this, items,this) {
                @Override
                public void fillItem(BaseViewHolder holder, int position, IBaseStyle item) {
                    // Only the article row gets the news binding first; every row, the article
                    // included, then goes through the holder's generic bind.
                    if(item instanceof NewsListBean){
                        bindNewsItem(holder,position, (NewsListBean) item,false,false);
                    }
                    holder.bind(Glide.with(CommentDetailActivity.this), getSupportFragmentManager(), position, item, recyclerView);
                }
            };

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaApp.getAppContext(), LinearLayoutManager.VERTICAL, false);
            // Dividers use side insets and also appear after the last row.
            StyledDividerDecoration styledDividerDecoration = new StyledDividerDecoration.Builder(BaApp.getAppContext()).colorResId(R.color.news_divider).sizeResId(R.dimen.news_drivier).setSizeRes(R.dimen.news_drivier_left,R.dimen.news_drivier_right).showLastDivider().build();
            recyclerView.withLayoutManager(linearLayoutManager).withFixedSize(true).withItemDecoration(styledDividerDecoration).withItemAnimator(new DefaultItemAnimator()).withAdapter(adapter);
            adapter.setItemClickListener(new NoOpItemClickListener() {
                @Override
                public void onItemClick(View view, BaseViewHolder holder) {
                    if(adapter!=null&&!adapter.isEmpty()){
                        int position = holder.getLayoutPosition();

                        // Only a tap on row 0, the article, opens anything; taps on other rows do
                        // nothing in this listener.
                        if (position== 0){
                            IBaseStyle item =(IBaseStyle) adapter.getItems().get(position);
                            if (item != null && item instanceof NewsListBean) {
                                String id = ((NewsListBean) item).id;
                                String channelId = ((NewsListBean) item).channelId;
                                if (!TextUtils.isEmpty(id)) {
                                    // The article's style picks the screen. Styles 12, 10 and 13
                                    // open the video screen with the bean under "o". Style 7 opens
                                    // the gif screen with the bean under "q", and style 6 the
                                    // photo screen with the bean under "p". Any other style opens
                                    // the news detail with only the id under "b". Each uses source
                                    // 4 and request code 1.
                                    if (item.getStyle() == 12||item.getStyle() == 10||item.getStyle() == 13) {
                                        Intent intent = new Intent(CommentDetailActivity.this, VideoActivity.class);
                                        intent.putExtra("o", (NewsListBean) item);
                                        intent.putExtra("source", 4);
                                        startActivityForResultCompat(intent,1);
                                    }else if(item.getStyle() == 7){
                                        Intent intent = new Intent(CommentDetailActivity.this, GifDetailActivity.class);
                                        intent.putExtra("q", (NewsListBean) item);
                                        intent.putExtra("source", 4);
                                        startActivityForResultCompat(intent,1);
                                    } else if (item.getStyle()==6) {
                                        Intent intent = new Intent(CommentDetailActivity.this, PhotosDetailActivity.class);
                                        intent.putExtra("p", (NewsListBean) item);
                                        intent.putExtra("source", 4);
                                        startActivityForResultCompat(intent,1);
                                    } else {
                                        Intent intent = new Intent(CommentDetailActivity.this, NewsDetailActivity.class);
                                        intent.putExtra("b", id);
                                        intent.putExtra("source", 4);
                                        startActivityForResultCompat(intent,1);
                                    }

                                    // Logged only for an item with a non-empty id, using that
                                    // item's channel.
                                    trackArticleEvent("ReplyComments_Article_Click",id,channelId);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onItemUpdated(Object result, int page, boolean hasMore) {
        showDetail((CommentNotificationDetail) result, page, hasMore);
    }

    @Override
    protected void reportEvent(String eventName) {
        // Logs only after showDetail has set both ids; events from earlier callbacks are dropped.
        if (!TextUtils.isEmpty(articleId)&&!TextUtils.isEmpty(channelId)){
            Map<String,String> params = new HashMap<>();
            params.put("channel",channelId);
            params.put("article",articleId);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(),eventName,params);
        }
    }

    @Override
    public void initView() {
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyView) findViewById(R.id.error_layout);
        // initData calls this presenter at once, so it has to be set before initData runs.
        presenter = new NotificationDetailPresenterImpl<>(this);
        dataModel = new CommentPresenterImpl(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing intent or an empty "m" id closes the screen without loading. Otherwise the
        // detail is requested by that id, which is the extra the notification list puts.
        if (intent==null){
            finish();
        }else{
            detailId = intent.getStringExtra("m");
            if (TextUtils.isEmpty(detailId)){
                finish();
            }else{
                ((NotificationDetailPresenter)presenter).loadNotificationDetail(detailId);
            }
        }
    }

    /**
     * No listeners are attached, so the empty view has no reload click on this screen.
     */
    @Override
    public void initListener() {

    }


    @Override
    protected int getEmptyErrorType() {
        return EmptyView.NO_DATA_COMMENT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the article request, when data came back, the article is known and the
        // list exists. Absent extras default to 0, so a result without "f", "l" or "g" writes zero
        // into the header. The whole list is then redrawn.
        if(requestCode ==1 && data!=null && newsBean!=null && adapter!=null){
            int isLiked = data.getIntExtra("f", 0);
            long commentCount = data.getLongExtra("l", 0);
            int likedCount = data.getIntExtra("g", 0);
            newsBean.isLike = isLiked;
            newsBean.commentCount = commentCount;
            newsBean.likedCount = likedCount;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the back event is reported.
        super.onBackPressed();
        reportEventName("ReplyComments_BackButton_Click");
    }

    @Override
    public void onClick(View v) {
        // Base handling runs before the comment-button case. The button starts a top-level comment
        // on the article.
        super.onClick(v);
        switch (v.getId()){
            case R.id.comment_button:
                CommentNotification commentNotification = new CommentNotification();
                commentNotification.newsId = articleId;

                sendComment(commentNotification,this);
                reportEvent("ReplyComments_Comment_Click");
                break;
            default:
                break;
        }
    }
}
