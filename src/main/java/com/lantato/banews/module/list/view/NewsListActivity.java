/*
 * Abstract base for a channel's news list: subclasses supply request parameters, channel type,
 * channel id and page name, and the inherited presenter delivers pages to onItemUpdated. The first
 * delivery builds the adapter, the RecyclerView decoration, the load-more listener and the item
 * click handler. Later deliveries only replace the adapter's items. A click stores clickedPosition
 * and opens VideoActivity or NewsDetailActivity with request code 1, and onActivityResult uses
 * that stored position to copy like, favourite and comment values back into the same row.
 * Analytics fire on creation, on detail clicks, and as an immediate click report.
 */
package com.lantato.banews.module.list.view;

import app.news.AnalyticsTracker;
import app.news.BaseViewHolder;
import app.news.CollectionUtils;
import app.news.ConvertUtils;
import app.news.EdgeSpacingProvider;
import app.news.EventReporter;
import app.news.ItemTypeDividerVisibility;
import com.bumptech.glide.Glide;
import android.support.v7.widget.DefaultItemAnimator;
import app.news.FixedDividerInset;
import app.news.NewsListAdapter;
import app.news.NewsListPresenterContract;
import app.news.NewsVideoHolder2;
import app.news.NoOpItemClickListener;
import app.news.StyledDividerDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.BaLinearLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseListDataActivity;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.module.news.ui.NewsDetailActivity;
import com.lantato.banews.module.video.ui.VideoActivity;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻列表
 */
public abstract class NewsListActivity extends BaseListDataActivity<NewsListPresenterContract, List<NewsListBean>> {

    /**
     * Index of the last row opened from the list, or -1 before any click; onActivityResult writes
     * results back only while it is non-negative and below the adapter's item size.
     */
    private int clickedPosition = -1;

    /**
     * 创建请求参数
     */
    public abstract HttpParams createRequestParams(boolean isRefresh);

    /**
     * 上报用户点击新闻的数据统计
     *
     * @param screenRate 曝光比（当前item在所有可见item中的比率）
     */
    private void reportNewsClick(NewsListBean news, String listPosition, String screenRate) {
        // The "id" key is always sent, while every other key is added only when its source is
        // non-empty (or, for tpl, when style is positive), so absent values are left out rather
        // than sent blank.
        Map<String, String> keyVal = new HashMap<>();
        keyVal.put("id", "020102");
        if (!TextUtils.isEmpty(news.id)) {
            keyVal.put("news_id", news.id);
        }
        if (!TextUtils.isEmpty(listPosition)) {
            keyVal.put("list_pos", listPosition);
        }
        if (!TextUtils.isEmpty(screenRate)) {
            keyVal.put("page_pos", screenRate);
        }
        if (!TextUtils.isEmpty(news.groupKey)) {
            keyVal.put("dispatch_id", news.groupKey);
        }
        // refer is sent only when the inherited extraSecond is set, and its value depends on
        // channel type alone: "search" for type 1, "topic" for anything else.
        if (!TextUtils.isEmpty(extraSecond)) {
            keyVal.put("refer", getChannelType() == 1 ? "search" : "topic");
        }
        if (news.style > 0) {
            keyVal.put("tpl", news.style + "");
        }

        EventReporter.getInstance(BaApp.getAppContext()).reportNow(keyVal);
    }

    /**
     * Uses the channel id as the event name when the activity is created; an empty id logs
     * nothing, and a non-empty extraSecond is attached as "channel".
     */
    private void trackEnterEvent() {
        String eventId = getChannelId();
        if (!TextUtils.isEmpty(eventId)) {
            Map<String, String> keyVal = new HashMap<>();
            if (!TextUtils.isEmpty(extraSecond)) {
                keyVal.put("channel", extraSecond);
            }
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), eventId, keyVal);
        }
    }

    /**
     * Same pattern as trackEnterEvent but named by getPageName; it runs on each click that opens a
     * news detail, not on video clicks.
     */
    private void trackPageEvent() {
        String eventId = getPageName();
        if (!TextUtils.isEmpty(eventId)) {
            Map<String, String> keyVal = new HashMap<>();
            if (!TextUtils.isEmpty(extraSecond)) {
                keyVal.put("channel", extraSecond);
            }
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), eventId, keyVal);
        }
    }

    @Override
    public void onItemUpdated(Object data, int totalPages, boolean hasMorePages) {
        // offset advances by pageSize on every delivery, refresh and load-more alike.
        List<NewsListBean> news = (List<NewsListBean>) data;
        offset += pageSize;
        // Existing rows are cleared before setItems, so after this call the list holds only this
        // delivery's items.
        if (adapter != null) {
            adapter.clearItems();
        }

        if (adapter != null) {
            adapter.setItems(news);
        } else {
            // First delivery only: the adapter is created with a flag that is true for channel
            // type 1, and all the one-time RecyclerView setup below runs only on this path.
            adapter = new NewsListAdapter<NewsListBean>(this, news, getChannelType() == 1) {
                @Override
                public void fillItem(BaseViewHolder holder, int position, NewsListBean itemT) {
                    // Each row is bound twice: first by the inherited bindNewsItem, then by the
                    // holder itself with a Glide request manager, the fragment manager and the
                    // RecyclerView.
                    bindNewsItem(holder, position, itemT, true, false);
                    holder.bind(Glide.with(NewsListActivity.this), getSupportFragmentManager(), position, itemT,recyclerView);
                }
            };

            // Divider spacing is derived from the news_drivier dimension, item type decides which
            // rows get a divider, and showLastDivider draws one after the final row as well.
            int drivierHeight = getResources().getDimensionPixelSize(R.dimen.news_drivier);
            BaLinearLayoutManager layoutManager = new BaLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.withLayoutManager(layoutManager)
                    .withFixedSize(true)
                    .withItemDecoration(new StyledDividerDecoration.Builder(NewsListActivity.this)
                            .colorResId(R.color.news_divider)
                            .sizeProvider(new EdgeSpacingProvider(adapter, drivierHeight))
                            .setSizeProvider(new FixedDividerInset(adapter, 0))
                            .visibilityProvider(new ItemTypeDividerVisibility(adapter))
                            .showLastDivider().build())
                    .withItemAnimator(new DefaultItemAnimator())
                    .withAdapter(adapter);

            recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more does nothing without a presenter or when the subclass returns null
                    // parameters, so returning null from createRequestParams stops paging.
                    if (presenter == null) return;
                    HttpParams params = createRequestParams(false);
                    if (params == null) return;

                    // Unlike refreshData, this passes 3 and false; the load-more footer is then
                    // shown and the list scrolled to the new last position so it is visible.
                    presenter.loadPage(params, getChannelType(), 3, false);

                    adapter.showLoadMore();
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            });

            adapter.setItemClickListener(new NoOpItemClickListener() {
                @Override
                public void onItemClick(View view, BaseViewHolder holder) {
                    // Clicks on positions outside the current item list, or on items without an
                    // id, are dropped before anything is stored or opened.
                    if (adapter == null || adapter.isEmpty()) return;
                    final List<NewsListBean> items = adapter.getItems();

                    final int position = holder.getLayoutPosition();

                    final int listSize = items.size();
                    if (position < 0 || position >= listSize) return;

                    NewsListBean item = items.get(position);
                    if (item == null || TextUtils.isEmpty(item.id)) return;

                    // Stored before branching so that a result from either target activity can be
                    // matched back to this row.
                    clickedPosition = position;
                    // Styles 12, 10 and 13 open VideoActivity, but only when the item has at least
                    // one video entry; otherwise the click does nothing further.
                    if (item.style == 12 || item.style == 10 || item.style == 13) {
                        if (!CollectionUtils.isEmpty(item.mVideoEntries)) {
                            VideoEntry entry = item.mVideoEntries.get(0);
                            if (entry != null) {
                                // When the row's holder is a NewsVideoHolder2, its current play
                                // time is copied into the first entry's seek, so the item passed
                                // to VideoActivity carries that position.
                                if (holder instanceof NewsVideoHolder2) {
                                    NewsVideoHolder2 bigVideoHolder = (NewsVideoHolder2) holder;
                                    entry.seek = bigVideoHolder.getPlayTime();
                                }
                            }

                            if (!TextUtils.isEmpty(item.title)) {
                                // The font tags are stripped from the item's own title, so this
                                // row's text also changes on its next bind.
                                item.title = item.title.replace("<font>", "").replace("</font>", "");
                            }
                            Intent intent = new Intent(NewsListActivity.this, VideoActivity.class);
                            intent.putExtra("o", item);
                            intent.putExtra("source", 1);
                            startActivityForResult(intent, 1);
                        }
                    } else {
                        // Detail extras use short keys: b id, d channel name, c channel id, e
                        // style, f like state; the row is then marked clicked and redrawn at once.
                        Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
                        intent.putExtra("b", item.id);
                        intent.putExtra("d", item.channelName);
                        intent.putExtra("c", item.channelId);
                        intent.putExtra("e", item.style);
                        intent.putExtra("f", item.isLike);
                        intent.putExtra("source", 1);
                        startActivityForResult(intent, 1);
                        item.isClick = true;
                        adapter.notifyItemChanged(position);
                        trackPageEvent();

                        if (recyclerView != null) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int first = layoutManager.findFirstVisibleItemPosition();
                            int last = layoutManager.findLastVisibleItemPosition();
                            // Exposure ratio is the row's place among the visible rows: with first
                            // 3, last 7 and position 5, visibleSize is 5, onScreen is 3 and rate
                            // is 0.6; a row past the last visible one gives onScreen above
                            // visibleSize and rate -1.
                            float visibleSize = last - first + 1;
                            float onScreen = position - first + 1;

                            float rate= visibleSize >= onScreen ? (onScreen / visibleSize) : -1;
                            String screenRate = ConvertUtils.formatRatio(rate);
                            reportNewsClick(item, position + "", screenRate);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRefreshClick(View view) {
        refreshData();
    }

    /**
     * A null presenter or null parameters skips the whole refresh, reset included; otherwise the
     * load-more state is reset first and the presenter is asked with 0 and true.
     */
    public void refreshData() {
        if (presenter == null) return;
        HttpParams params = createRequestParams(true);
        if (params == null) return;

        if (recyclerView != null) {
            recyclerView.resetLoadState();
        }
        presenter.loadPage(params, getChannelType(), 0, true);
    }

    public abstract String getPageName();

    public abstract int getChannelType();

    public abstract String getChannelId();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no Intent change nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Only request code 1, which both list targets are started with, is handled, and
                // the stored position must still be inside the adapter.
                if (clickedPosition >= 0 && adapter != null && !adapter.isEmpty()) {
                    int itemCount = adapter.getItemSize();
                    if (clickedPosition < itemCount) {
                        // Extras absent from the result read as 0 and overwrite the row's like,
                        // comment, like-count and favourite values with 0.
                        int isLike = data.getIntExtra("f", 0);
                        long discusscount = data.getLongExtra("l", 0);
                        int newLoveNum = data.getIntExtra("g", 0);
                        int isFavorite = data.getIntExtra("h", 0);

                        List<NewsListBean> items = adapter.getItems();
                        NewsListBean bean = items.get(clickedPosition);
                        bean.isLike = isLike;
                        bean.isFavorite = isFavorite;
                        bean.commentCount = discusscount;//更新评论数
                        bean.likedCount = newLoveNum;
                        adapter.notifyItemChanged(clickedPosition);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter event is logged once per creation, after the base class has finished its own
        // setup.
        trackEnterEvent();
    }
}
