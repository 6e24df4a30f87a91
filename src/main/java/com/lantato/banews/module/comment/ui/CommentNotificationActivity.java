/*
 * Lists the user's comment notifications with paging and opens each one. Reply notifications open
 * the detail screen; others open the related article. initView hides the comment button and either
 * asks for login or refreshes through the list presenter, and pages arrive through onItemUpdated
 * and onItemAdded. While rows are bound, the highest notification id seen is kept, and onDestroy
 * stores it in preferences. onReload and onRefreshClick both refresh, with onReload closing the
 * screen when the user is not logged in.
 */
package com.lantato.banews.module.comment.ui;

import app.news.AppConfig;
import app.news.AppPreferences;
import app.news.BaseStyleAdapter;
import app.news.BaseViewHolder;
import app.news.CommentListPresenter;
import app.news.CommentListPresenterImpl;
import app.news.CommentListView;
import app.news.ConvertUtils;
import app.news.EdgeSpacingProvider;
import app.news.ItemTypeDividerVisibility;
import com.bumptech.glide.Glide;
import app.news.FragmentInitParams;
import android.support.v7.widget.DefaultItemAnimator;
import app.news.FixedDividerInset;
import app.news.NoOpItemClickListener;
import app.news.Reloadable;
import app.news.RefreshClickListener;
import app.news.StyledDividerDecoration;

import android.content.Intent;
import android.support.v7.widget.BaLinearLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lantato.banews.R;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.module.news.ui.NewsDetailActivity;
import com.lantato.banews.module.video.ui.DetailInfoActivity;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

import java.util.List;

@FragmentInitParams(layoutId = R.layout.activity_comment, hasTitleBar = true, titleTextId = R.string.comment_notification, leftButtonIcon = R.drawable.icon_arrow)
public class CommentNotificationActivity extends CommentDataActivity implements Reloadable,RefreshClickListener,CommentListView {
    /**
     * Highest notifyId among bound rows, or -1 if none was bound; saved under "n_n_i" on destroy.
     */
    private int lastNotifyId = -1;
    @Override
    public void onItemAdded(Object result) {
    appendNotifications((List<CommentNotification>) result);
}

    public void showNotifications(List<CommentNotification> notifications, int pageRequested, boolean hasMore) {

        // Each call replaces the adapter with one over this list and re-wires the dividers, paging
        // and clicks.
        adapter = new BaseStyleAdapter<CommentNotification>(this, notifications) {
            @Override
            public void fillItem(BaseViewHolder holder, int position, CommentNotification item) {
                // Keeps the running maximum. For example, a stored 5 with item "9" gives 9, while
                // item "3" keeps 5. An id that does not parse becomes -1, which wins only when
                // nothing larger was seen. Only rows actually bound count, so rows never scrolled
                // into view do not raise the value.
                int notifyId = ConvertUtils.parseInt(item.notifyId, -1);
                lastNotifyId = lastNotifyId > ConvertUtils.parseInt(item.notifyId, -1)?lastNotifyId:notifyId;
                holder.bind(Glide.with(CommentNotificationActivity.this), getSupportFragmentManager(), position, item, recyclerView);
            }
        };
        // Pixel sizes handed to the divider size providers below.
        int normalPaddingLeft = getResources().getDimensionPixelSize(R.dimen.space_15);
        int normalDiveder = getResources().getDimensionPixelSize(R.dimen.news_drivier);

        BaLinearLayoutManager baLinearLayoutManager = new BaLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        StyledDividerDecoration styledDividerDecoration = new StyledDividerDecoration.Builder(this).colorResId(R.color.news_divider).sizeProvider(new EdgeSpacingProvider(adapter, normalDiveder)).setSizeProvider(new FixedDividerInset(adapter, normalPaddingLeft)).visibilityProvider(new ItemTypeDividerVisibility(adapter)).showLastDivider().build();
        recyclerView.withLayoutManager(baLinearLayoutManager).withFixedSize(true).withItemDecoration(styledDividerDecoration).withItemAnimator(new DefaultItemAnimator()).withAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The last item's notifyId is the paging cursor; an empty adapter makes no request
                // and shows no footer.
                CommentNotification lastItem = (CommentNotification) adapter.getLastItem();
                if (lastItem != null) {
                    ((CommentListPresenter) presenter).loadMore(lastItem.notifyId);
                    adapter.showLoadMore();
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }

        });
        adapter.setItemClickListener(new NoOpItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder) {
                if(adapter!=null&&!adapter.isEmpty()){
                    int position = holder.getLayoutPosition();
                    CommentNotification item=(CommentNotification) adapter.getItem(position);
                    if(item!=null){
                        // The tapped row is set to state 1 and redrawn before navigating, whatever
                        // its style.
                        item.state = 1;
                        adapter.notifyItemChanged(position);
                    switch (item.style){
                        // Style 1 opens the detail screen with the notifyId under "m", the extra
                        // CommentDetailActivity reads. No markRead call is made for this style
                        // here.
                        case 1:
                                Intent intent = new Intent(CommentNotificationActivity.this,CommentDetailActivity.class);
                                intent.putExtra("m",item.notifyId);
                                startActivityCompat(intent);
                                reportEventName("Notification_ReplyComment_Click");
                                reportEventName("ReplyComments_Enter");
                                break;
                        // Style 3 marks the notification read, then opens the article by newsId
                        // with source 4. Tpl 3, 4 and 5 go to DetailInfoActivity with the tpl
                        // under "notification"; tpl 2 and any other value go to
                        // NewsDetailActivity. Other styles only get the state change.
                        case 3:
                            if(presenter!=null){
                                ((CommentListPresenter)presenter).markRead(item.notifyId);
                            }
                            Intent newsIntent = new Intent();
                            newsIntent.putExtra("b",item.newsId);
                            newsIntent.putExtra("source",4);
                            switch (item.tpl){
                                case 2:
                                    newsIntent.setClass(CommentNotificationActivity.this,NewsDetailActivity.class);
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                    newsIntent.putExtra("notification",item.tpl);
                                    newsIntent.setClass(CommentNotificationActivity.this,DetailInfoActivity.class);
                                    break;
                                default:
                                    newsIntent.setClass(CommentNotificationActivity.this,NewsDetailActivity.class);
                                    break;
                            }
                            startActivity(newsIntent);
                                break;
                        default:
                                break;
                    }
                    }
                }
            }
        });
    }

    @Override
    public void onItemUpdated(Object result, int page, boolean hasMore) {
        showNotifications((List<CommentNotification>) result, page, hasMore);
    }

    public void appendNotifications(List<CommentNotification> commentNotificationList){
        if(adapter!=null&&recyclerView!=null){
            // The footer is hidden even for a null or empty page, but loading is re-armed only
            // when items were appended.
            adapter.hideLoadMore();
            if (commentNotificationList!=null&&!commentNotificationList.isEmpty()){
                adapter.appendItems(commentNotificationList);
                recyclerView.resetLoadState();
            }
        }
    }
    /**
     * Left empty, so base-class reportEvent calls record nothing on this screen.
     */
    @Override
    protected void reportEvent(String eventName) {

    }

    @Override
    public void onReload() {
        // Refreshes only for a logged-in user with a presenter; otherwise the screen closes.
        if(presenter!=null&& AppConfig.getInstance().isLoggedIn()){
            ((CommentListPresenter) presenter).refresh();
        }else{
            finish();
        }
    }
    @Override
    public void initView() {
        findViewById(R.id.comment_button).setVisibility(View.GONE);
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyView) findViewById(R.id.error_layout);
        presenter = new CommentListPresenterImpl<>(this);
        // Without login, only the dialog is shown and no refresh is started.
        if(!AppConfig.getInstance().isLoggedIn()){
            showLoginDialog(this);
        }else{
            ((CommentListPresenter) presenter).refresh();
        }
    }

    @Override
    public void initListener() {
        emptyView.setOnLayoutClickListener(this);
    }

    @Override
    protected int getEmptyErrorType() {
        return EmptyView.NO_DATA_COMMUNITY;
    }
    @Override
    public void onBackPressed() {
        // The base handling runs first, then the back event is reported.
        super.onBackPressed();
        reportEventName("Notification_BackButton_Click");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stored after the base teardown; the value is -1 when no row was ever bound.
        AppPreferences.getInstance().setInt("n_n_i",lastNotifyId);
    }

    @Override
    public void onRefreshClick(View view) {
        ((CommentListPresenter)presenter).refresh();
    }
}
