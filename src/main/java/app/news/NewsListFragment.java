/*
 * Shows one news channel as a RecyclerView list whose data comes from a ChannelListPresenter,
 * which answers through callbacks such as showNewsList, appendNewsList, onPageLoaded,
 * onPageFailed, showProgress and hideProgress. newInstance stores the channel id, name and tab,
 * and onCreate reads them back. initViews then builds the presenter, views and refresh header.
 * loadData runs from onResume once the view is ready and the page is visible; it loads local data
 * for an empty list, or refreshes when the channel's last refresh stamp is over an hour old. The
 * adapter, layout manager and click routing are created on the first showNewsList, scroll
 * listeners are attached once per view, and onStop saves up to 30 items after a fresh delivery.
 */
package app.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.BaLinearLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okhttputils.cache.CacheMode;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.module.gif.ui.GifDetailActivity;
import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.module.news.ui.NewsDetailActivity;
import com.lantato.banews.module.photos.ui.PhotosDetailActivity;
import com.lantato.banews.module.prefer.ui.InterestActivity;
import com.lantato.banews.module.topics.ui.TopicsActivity;
import com.lantato.banews.module.video.ui.VideoActivity;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;
import com.lantato.banews.widget.refresh.RefreshLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import com.bumptech.glide.Glide;
import android.support.v7.widget.DefaultItemAnimator;

@FragmentInitParams(layoutId = R.layout.fragment_news_list)
public class NewsListFragment extends LazyLoadFragment implements RefreshClickListener, StatusView, LoadMoreListener, RefreshLayout.Delegate {
    /**
     * Created lazily in showNewsList on the first data delivery. Until then it is null, so most
     * callers check it before use.
     */
    private NewsListAdapter<NewsListBean> newsAdapter;
    private RefreshLayout refreshLayout;
    private EmptyView emptyView;
    private AutoLoadMoreRecyclerView recyclerView;
    /**
     * scrollState holds the latest scroll state for the visibility tracker. scrollDy holds the
     * last vertical delta from onScrolled, read when the list comes to rest.
     */
    private int scrollState, scrollDy;

    private String channelId = "";
    private String channelName = "";
    private int channelTab = -1;
    /**
     * Set to 1 when a non-timer list arrives in showNewsList. onStop saves the list only while it
     * is 1 and then resets it to 0, so the same data is not saved twice.
     */
    private int loadState = 0;
    /**
     * Time of the first onScrolled since the last idle state, with 0 meaning no gesture is being
     * timed. It is reset on idle after the browse duration is reported.
     */
    private long scrollStartTime = 0;
    /**
     * Set at the end of initViews. loadData and the loading bus handler do nothing before it is
     * true.
     */
    private boolean viewReady;
    /**
     * Makes bindScrollListeners add its listeners once per view. onDestroyView clears it so a
     * recreated view gets them again.
     */
    private boolean listenersAttached = false;
    /**
     * Bus streams kept so each topic is subscribed once and can be unregistered in onDestroy.
     */
    private Observable<Integer> loadingSubscription;
    private Observable<Boolean> sizeChangeSubscription;

    /**
     * Adapter position of the last item opened for a result, so onActivityResult can write the
     * returned like, favorite and comment values back into that row; -1 means none.
     */
    private int clickedPosition = -1;

    /**
     * Stores the channel values under the same keys onCreate reads, so a fragment recreated by the
     * framework keeps its channel.
     */
    public static NewsListFragment newInstance(String channelId, String channelName, int channelTab) {
        NewsListFragment newsListFragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channelId);
        bundle.putString("channel_name", channelName);
        bundle.putInt("channel_tab", channelTab);
        newsListFragment.setArguments(bundle);
        return newsListFragment;
    }

    @Override
    protected void initViews(View view) {
        // Relies on channelId and channelTab having been read from the arguments in onCreate.
        presenter = new ChannelListPresenter(this, channelId, channelTab);
        recyclerView = (AutoLoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.rl_recyclerview_refresh);
        emptyView = (EmptyView) view.findViewById(R.id.error_layout);

        // Tapping the error layout calls onRefreshClick, which asks the presenter for a fresh
        // load.
        emptyView.setOnLayoutClickListener(this);
        refreshLayout.setDelegate(this);

        //设置下拉刷新
        if (refreshLayout.getRefreshViewHolder() == null) {
            final RefreshViewHolderImpl refreshViewHolder = new RefreshViewHolderImpl(BaApp.getAppContext(), false);
            // The header's load-more callback is this fragment's onLoadMore, which sends a channel
            // request through ApiRequests.
            refreshViewHolder.setLoadMoreListener(this);
            refreshViewHolder.setRefreshIcon(R.drawable.refresh_icon);
            refreshViewHolder.setRefreshColor(R.color.refresh_color);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);
        }

        // Subscriptions are created only when the stored streams are null, so the later call from
        // loadData adds none.
        bindLiveEvents();
        viewReady = true;
    }

    /**
     * Subscribes to the "loading" and "size_change" bus topics at most once each, guarded by the
     * null checks on the stored streams.
     */
    private void bindLiveEvents() {

        if (loadingSubscription == null) {
            loadingSubscription = RxBus.getInstance().observe("loading", Integer.class);
            loadingSubscription.subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer tabIndex) {
                    // Only the fragment whose tab matches the posted index reacts, and only while
                    // its view exists and the user can see it. For example, a post of 2 is ignored
                    // by every channel whose channelTab is not 2.
                    if (tabIndex == channelTab && viewReady && userVisible) {


                        // With items shown, the list jumps to the top and starts a type 1 refresh
                        // animation. With no items there is nothing to scroll, so the presenter is
                        // asked directly.
                        if (newsAdapter != null && !newsAdapter.isEmpty()) {
                            recyclerView.scrollToPosition(0);
                            refreshLayout.setRefreshType(1);
                            refreshLayout.beginRefreshing();
                        } else {
                            ((ChannelListPresenterContract) presenter).refresh(CacheMode.NORMAL, 0);
                        }
                    }
                }
            });
        }

        if (sizeChangeSubscription == null) {
            sizeChangeSubscription = RxBus.getInstance().observe("size_change", Boolean.class);
            sizeChangeSubscription.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean valid) {
                    // A true value rebinds every row. False, or a missing adapter, is ignored.
                    if (valid && newsAdapter != null) {
                        newsAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Needs both the recycler view and its layout manager, and the manager is only set when
     * showNewsList first builds the adapter. Until then this returns early, and showNewsList calls
     * it again; after one success, the listenersAttached flag makes later calls do nothing.
     */
    private void bindScrollListeners() {
        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return;
        }
        if (listenersAttached) {
            return;
        }
        listenersAttached = true;
        // Drops any scroll listeners left on the view before the two below are added.
        recyclerView.clearOnScrollListeners();
        // On reaching the end, asks the presenter for the next page, shows the loading footer and
        // scrolls to the last position so the footer is visible.
        recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((ChannelListPresenterContract) presenter).loadMore(CacheMode.NORMAL, 3);
                newsAdapter.showLoadMore();
                recyclerView.scrollToPosition(newsAdapter.getItemCount() - 1);
            }

        });
        // 滚动状态监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // When scrolling stops and the last delta seen was zero or more, the stop is
                // logged as Home_List_UpScroll.
                if (scrollDy >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    logChannelEvent("Home_List_UpScroll");
                }

                // When the list settles, the last visible item's id and groupKey are reported
                // together with the time since the gesture began.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    String newsId = "";
                    String listPos = "";
                    if (recyclerView != null) {
                        LinearLayoutManager layoutManager
                                = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int position = layoutManager.findLastVisibleItemPosition();
                        // Positions outside the data range, or -1 when nothing is laid out, leave
                        // both strings empty.
                        if (newsAdapter != null && position < newsAdapter.getItemSize() && position > -1) {
                            NewsListBean newsListBean = newsAdapter.getItems().get(position);
                            newsId = newsListBean.id;
                            listPos = newsListBean.groupKey;

                        }
                    }


                    // Duration in milliseconds from the first onScrolled of this gesture.
                    // Resetting to 0 lets the next gesture start a new timer.
                    long duration = System.currentTimeMillis() - scrollStartTime;
                    scrollStartTime = 0;
                    reportListBrowse(newsId, duration + "", listPos);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollDy = dy;
                if (scrollStartTime == 0) {
                    scrollStartTime = System.currentTimeMillis();
                }
            }
        });

        // The tracker gets the adapter and a wrapper around the layout manager, and receives
        // scroll states from the listener below.
        VisibilityTracker visibilityTracker = new VisibilityTracker(
                newsAdapter, new LinearLayoutInfo(layoutManager));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                scrollState = newState;
                // On settle, the tracker is called only when the list has items. During movement
                // it is called on every onScrolled with the state last stored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !newsAdapter.isEmpty()) {
                    visibilityTracker.onScrollState(scrollState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibilityTracker.onScrollState(scrollState);
            }
        });
    }

    /**
     * 上报文章点击事件
     *
     * @param newsId    文章id
     * @param style     文章样式
     */
    private void reportNewsClick(String newsId, String listPos, String pagePos, String dispatchId, String style) {
        // Builds a click event under a fixed event id and sends it with reportNow. Each optional
        // field is added only when it is non-empty, and channelId is sent as refer.
        HashMap<String, String> kv = new HashMap<>();
        kv.put("id", "020102");
        if (!TextUtils.isEmpty(newsId)) {
            kv.put("news_id", newsId);
        }
        if (!TextUtils.isEmpty(listPos)) {
            kv.put("list_pos", listPos);
        }
        if (!TextUtils.isEmpty(pagePos)) {
            kv.put("page_pos", pagePos);
        }
        if (!TextUtils.isEmpty(dispatchId)) {
            kv.put("dispatch_id", dispatchId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            kv.put("refer", channelId);
        }
        if (!TextUtils.isEmpty(style)) {
            kv.put("tpl", style);
        }
        EventReporter.getInstance(BaApp.getAppContext()).reportNow(kv);
    }


    /**
     * Events are dropped when the channel has no name, because the channel name is the only
     * attribute sent.
     */
    @Override
    public void logChannelEvent(String idName) {
        if (!TextUtils.isEmpty(channelName)) {
            Map<String, String> map = new HashMap<>();
            map.put("channel", channelName);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), idName, map);
        }

    }

    /**
     * Built like the click event but sent with report instead of reportNow. The idle scroll
     * handler fills dispatchId from the item's groupKey.
     */
    private void reportListBrowse(String lastId, String duration, String dispatchId) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("id", "020101");
        if (!TextUtils.isEmpty(lastId)) { //上一次看到的item
            kv.put("last_id", lastId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            kv.put("channel", channelId); //频道
        }
        if (!TextUtils.isEmpty(dispatchId)) { //请求id
            kv.put("dispatch_id", dispatchId);
        }
        if (!TextUtils.isEmpty(duration)) { //停留时间
            kv.put("duration", duration);
        }
        EventReporter.getInstance(BaApp.getAppContext()).report(kv);
    }

    /**
     * Callback for a loaded next page. The cast requires the presenter to pass a List of
     * NewsListBean.
     */
    @Override
    public void onItemAdded(Object data) {
        appendNewsList((List<NewsListBean>) data);
    }

    /**
     * isTimer is passed through unchanged and chooses the branch taken in showNewsList.
     */
    @Override
    public void onItemUpdated(Object data, int optType, boolean isTimer) {
        showNewsList((List) data, optType, isTimer);
    }

    /**
     * Called from onResume with true, and returns until initViews has run and the page is visible.
     * A missing or empty list loads local data; otherwise data is refreshed only when it is more
     * than an hour old. Page-enter analytics are logged only when showLoading is true.
     */
    @Override
    protected void loadData(boolean showLoading) {
        if (!viewReady || !userVisible) {
            return;
        }
        // Subscribes again only if a stream is null; otherwise this call does nothing.
        bindLiveEvents();

        if (presenter == null) {
            presenter = new ChannelListPresenter(this, channelId, channelTab);
        }

        if (newsAdapter == null || newsAdapter.isEmpty()) {
            ((ChannelListPresenterContract) presenter).loadLocal(0);
        } else {
            refreshIfStale();
        }

        // Attaches scroll listeners if the list already has its layout manager. On a first load
        // the manager does not exist yet, and showNewsList attaches them instead.
        bindScrollListeners();

        if (showLoading) {
            if (!TextUtils.isEmpty(channelName)) {
                logChannelEvent(channelName + "_Enter");
            }
            AnalyticsTracker.getInstance().logPageView();
        }
    }

    /**
     * Rebinds the rows on screen when the fragment pauses. For example, with first 3 and last 7
     * visible, 5 rows starting at position 3 are marked changed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
            if (layoutManager != null && adapter != null) {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                newsAdapter.notifyItemRangeChanged(firstVisible, lastVisible - firstVisible + 1);
            }
        }
    }

    /**
     * Type 0 hides the empty view, 1 ends the refresh animation, and 2 does both. Any other value
     * does nothing.
     */
    @Override
    public void hideProgress(int loadingType) {
        switch (loadingType) {
            case 0:
                if (emptyView != null) {
                    emptyView.hide();
                }
                break;
            case 1:
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
                break;
            case 2:
                if (emptyView != null) {
                    emptyView.hide();
                }
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
                break;
        }
    }

    /**
     * Types 0 and 2 put the empty view into error type 2, and type 2 also starts the refresh
     * animation. Any other value changes nothing.
     */
    @Override
    public void showProgress(int loadingType) {
        switch (loadingType) {
            case 0:
                if (emptyView != null) {
                    emptyView.setErrorType(2);
                }
                break;

            case 2:

                if (emptyView != null) {
                    emptyView.setErrorType(2);
                }
                if (refreshLayout != null) {
                    refreshLayout.beginRefreshing();
                }
                break;

        }
    }

    /**
     * Used only for analytics: a refresh of type 2 is logged as a pull-down. Refreshes started in
     * code set type 1 (tab reselect) or 3 (stale data) and are not logged here.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (this.refreshLayout != null && this.refreshLayout.getRefreshType() == 2) {
            logChannelEvent("Home_List_DownRefresh");
        }
    }


    /**
     * Always false, so the layout never starts its own load-more. Paging comes from the recycler
     * view's load-more listener.
     */
    @Override
    public boolean shouldBeginLoadingMore(RefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Error-layout tap: the presenter is asked to refresh with loading type 0, if a presenter
     * exists.
     */
    @Override
    public void onRefreshClick(View view) {
        if (presenter != null)
            ((ChannelListPresenterContract) presenter).refresh(CacheMode.NORMAL, 0);
    }

    /**
     * 请求数据或刷新出错
     */
    @Override
    public void onPageFailed(int loadType) {
        // Type 2 ends refreshing, then shows error type 3 on an empty list or a network toast
        // otherwise. Type 6 shows the toast, hides the load-more footer and resets the recycler's
        // load state. Both types log a failure event.
        if (loadType == 2) {
            if (refreshLayout != null) {
                refreshLayout.endRefreshing();
            }

            if (newsAdapter == null || newsAdapter.isEmpty()) {
                if (emptyView != null) {
                    emptyView.setErrorType(3);
                }
            } else {
                ToastUtils.showNetworkError();
            }
            logChannelEvent("Home_List_DownRefresh_N");

        } else if (loadType == 6) {
            ToastUtils.showNetworkError();
            newsAdapter.hideLoadMore();
            recyclerView.resetLoadState();
            logChannelEvent("Home_List_UpLoad_N");
        }
    }

    @Override
    public void onRefresh() {
        // Asks the presenter for fresh data with loading type 1 and hides any error page. Nothing
        // happens when there is no presenter.
        if (presenter != null) {
            ((ChannelListPresenterContract) presenter).refresh(CacheMode.NORMAL, 1);
            // 刷新数据的时候隐藏报错页面
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more from the refresh header: ends any refresh in progress and sends a channel
        // request, but only when the channel id is non-empty.
        if (!TextUtils.isEmpty(channelId)) {
            if (refreshLayout != null) {
                refreshLayout.endRefreshing();
            }
            ApiRequests.requestChannel(channelId);

        }
    }


    /**
     * 加载数据完成
     */
    @Override
    public void onPageLoaded(int loadType) {
        // Type 7 hides the footer, resets the load state and shows a no-more-data toast. Type 3
        // shows error type 1 on an empty list; on a non-empty one it ends refreshing and shows the
        // same toast. Both log an unsuccessful load.
        if (loadType == 7) {
            newsAdapter.hideLoadMore();
            recyclerView.resetLoadState();
            ToastUtils.showNoMoreData();
            logChannelEvent("Home_List_UpLoad_N");
        } else if (loadType == 3) {
            if (newsAdapter == null || newsAdapter.isEmpty()) {
                if (emptyView != null) {
                    emptyView.setErrorType(1);
                }
            } else {
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                    ToastUtils.showNoMoreData();
                }

            }
            logChannelEvent("Home_List_DownRefresh_N");
        }

    }

    /**
     * 加载数据完成
     */
    @Override
    public void onPageLoadedWithMore(int loadType, boolean showLoading) {
        // Type 8 handles a failed load-more like type 7, but with a toast chosen by
        // isVideoChannel. For type 4, showLoading retries with a refresh; without it, an empty
        // list shows error type 3 and a non-empty one shows the toast.
        if (loadType == 8) {
            newsAdapter.hideLoadMore();
            recyclerView.resetLoadState();
            ToastUtils.show(isVideoChannel() ? R.string.load_videos_more_error_toast : R.string.load_news_more_error_toast);
            logChannelEvent("Home_List_UpLoad_N");
        } else if (loadType == 4) {

            if (showLoading) {
                if (presenter == null) {
                    presenter = new ChannelListPresenter(this, channelId, channelTab);
                }
                ((ChannelListPresenterContract) presenter).refresh(CacheMode.NORMAL, 0);
            } else {
                if (newsAdapter == null || newsAdapter.isEmpty()) {
                    if (emptyView != null) {
                        emptyView.setErrorType(3);
                    }
                } else {
                    ToastUtils.show(isVideoChannel() ? R.string.load_videos_more_error_toast : R.string.load_news_more_error_toast);
                }
            }
        }

    }

    /**
     * 更新新闻列表
     */
    public void showNewsList(List<NewsListBean> newsListBeanList, int optType, boolean isTimer) {
        // Returns when the view or host activity is gone, and the delivered data is not kept.
        if (recyclerView == null || getActivity() == null) {
            return;
        }

        // The item count is taken before the list goes to the adapter and is posted on update_tips
        // below.
        int reportItemNum = newsListBeanList.size();

        // Non-timer deliveries mark the list for saving in onStop and give every item the same
        // arrival time. appendNewsList later counts down from the last item's time.
        if (!isTimer) {
            loadState = 1;
            long newTime = System.currentTimeMillis();
            for (int j = 0, size = newsListBeanList.size(); j < size; j++) {
                NewsListBean newsListBean = newsListBeanList.get(j);
                newsListBean.newTime = newTime;
            }
        }


        if (newsAdapter != null) {
            // 重新刷到接口数据,显示更新UI
            if (isRefreshNeeded()) {
                newsAdapter.setItems(newsListBeanList);
            } else {
                newsAdapter.prependItems(newsListBeanList);
            }
        } else {
            // First delivery: builds the adapter with the host cast to NewsActivity, so this
            // fragment must be shown inside that activity.
            newsAdapter = new NewsListAdapter<NewsListBean>((NewsActivity) getActivity(),
                    newsListBeanList, false) {
                @Override
                public void fillItem(BaseViewHolder baseViewHolder, int position, NewsListBean newsListBean) {
                    if (baseViewHolder == null || newsListBean == null) {
                        return;
                    }

                    // Style 8 rows only show the location tip text. Every other style gets the
                    // channel name, then the default binding and the holder's own binding.
                    if (newsListBean.style == 8) {
                        TextView locationTipsText = baseViewHolder.findTextView(R.id.news_tips_location);
                        locationTipsText.setText(Html.fromHtml(getString(R.string.tips_last_location)));
                    } else {
                        newsListBean.channelName = NewsListFragment.this.channelName;
                        bindDefaultNewsItem(baseViewHolder, position, newsListBean);
                        baseViewHolder.bind(Glide.with(NewsListFragment.this), getChildFragmentManager(), position, newsListBean, recyclerView);
                    }

                }

                @Override
                public VisibleItem getVisibleItem(int position) {
                    // Returns the on-screen holder for a position if it implements VisibleItem, or
                    // null when the row is off screen or of another type.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (viewHolder instanceof VisibleItem) {
                        return (VisibleItem) viewHolder;
                    }
                    return null;
                }
            };


            // 设置分割线样式
            int divider;
            // Video channels use a different spacing dimension for the divider.
            if (isVideoChannel()) {
                divider = getResources().getDimensionPixelSize(R.dimen.news_video_drivier);
            } else {
                divider = getResources().getDimensionPixelSize(R.dimen.news_drivier);
            }
            // The recycler view gets its layout manager here, which is why bindScrollListeners can
            // only succeed after this block.
            BaLinearLayoutManager layoutManager = new BaLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.withLayoutManager(layoutManager)
                    .withAutoLoadMore(true)
                    .withItemDecoration(new StyledDividerDecoration.Builder(getActivity())
                            .colorProvider(new DefaultDividerColor(newsAdapter))
                            .sizeProvider(new EdgeSpacingProvider(newsAdapter, divider))
                            .setSizeProvider(new FixedDividerInset(newsAdapter, 0))
                            .visibilityProvider(new ItemTypeDividerVisibility(newsAdapter, channelId))
                            .showLastDivider()
                            .build())
                    .withItemAnimator(new DefaultItemAnimator())
                    .withAdapter(newsAdapter);
            bindScrollListeners();
            newsAdapter.setItemClickListener(new NoOpItemClickListener() {

                @Override
                public void onItemClick(View view, BaseViewHolder baseViewHolder) {
                    if (newsAdapter == null || newsAdapter.isEmpty()) {
                        return;
                    }

                    List<NewsListBean> datas = newsAdapter.getItems();
                    // The layout position is checked against the data size, because it can point
                    // outside the data list.
                    int position = baseViewHolder.getLayoutPosition();
                    int dataSize = datas.size();

                    if (position < 0 || position >= dataSize) {
                        return;
                    }

                    NewsListBean data = datas.get(position);

                    // Style 1000 rows ignore taps.
                    if (data == null || data.style == 1000) {
                        return;
                    }

                    // Style 8 tip bar: posts this channel's tab on "loading", which the bus
                    // handler turns into a scroll-to-top refresh.
                    if (data.style == 8) {
                        // 手动刷新(点击提醒条)
                        RxBus.getInstance().post("loading", channelTab);
                        logChannelEvent("Home_LocationRemindBar_Click");
                        return;
                    }

                    // Style 15 opens the interests screen and needs no id. Every style handled
                    // after the id check below requires a non-empty id.
                    if (data.style == 15) {
                        Intent starIntent = new Intent(getActivity(), InterestActivity.class);
                        startActivityFromFragment(starIntent);
                        return;
                    }

                    if (TextUtils.isEmpty(data.id)) {
                        return;
                    }

                    if (data.style == 14) {
                        Intent topicsIntent = new Intent(getActivity(), TopicsActivity.class);
                        topicsIntent.putExtra("b", data.id);
                        topicsIntent.putExtra("c", data.channelId);
                        startActivityFromFragment(topicsIntent);
                        return;
                    }

                    // Stored before any activity is started for a result, so onActivityResult can
                    // update this row. Styles 8, 14 and 15 return earlier and leave it unchanged.
                    NewsListFragment.this.clickedPosition = position;
                    // Video styles 12, 10 and 13 need at least one video entry. When the row is a
                    // NewsVideoHolder2, the first entry gets the inline player's current time as
                    // its start point.
                    if (data.style == 12 || data.style == 10 || data.style == 13) {
                        if (CollectionUtils.isEmpty(data.mVideoEntries)) {
                            return;
                        }

                        VideoEntry video = data.mVideoEntries.get(0);
                        if (video != null && baseViewHolder instanceof NewsVideoHolder2) {
                            NewsVideoHolder2 videoHolder = (NewsVideoHolder2) baseViewHolder;
                            video.seek = videoHolder.getPlayTime();
                        }
                        Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
                        videoIntent.putExtra("o", data);
                        videoIntent.putExtra("source", 1); //source 从列表点击进入
                        startActivityForResult(videoIntent, 1);

                    } else if (data.style == 7) {
                        Intent gifIntent = new Intent(getActivity(), GifDetailActivity.class);
                        gifIntent.putExtra("q", data);
                        startActivityForResult(gifIntent, 1);
                    } else if (data.style == 6) {

                        // The click is logged with the no-photo-mode flag before the image check,
                        // so a photo item with no images is logged but not opened.
                        reportArticleEvent("Home_PhotoList_Click",
                                data.id, true);
                        if (data.mImageEntries == null || data.mImageEntries.isEmpty()) {
                            return;
                        }

                        Intent photoIntent = new Intent(getActivity(), PhotosDetailActivity.class);
                        photoIntent.putExtra("p", data);
                        startActivityForResult(photoIntent, 1);

                        reportArticleEvent("PhotoFullScreen_Enter",
                                data.id, false);

                    } else {
                        // All other styles open the article detail, report the channel click, and
                        // set isClick so the adapter rebinds the row.
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("b", data.id);
                        intent.putExtra("d", data.channelName);
                        intent.putExtra("c", data.channelId);
                        intent.putExtra("e", data.style);
                        intent.putExtra("f", data.isLike);
                        intent.putExtra("source", 1);
                        startActivityForResult(intent, 1);
                        reportChannelClick();
                        // 修改点击标记
                        data.isClick = true;
                        newsAdapter.notifyItemChanged(position);
                    }

                    // pagePos is the row's place in the visible window as a fraction. With rows 4
                    // to 7 visible (4 rows) and a tap on 5, it is 2 / 4 = 0.5 passed to
                    // formatRatio. A tapped row past the last visible one formats -1 instead.
                    if (recyclerView != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int startPos = layoutManager.findFirstVisibleItemPosition();
                        int endPos = layoutManager.findLastVisibleItemPosition();
                        float allCount = endPos - startPos + 1;
                        float currentPosInAllCount = position - startPos + 1;
                        String pagePos;
                        if (allCount >= currentPosInAllCount) {
                            pagePos = ConvertUtils
                                    .formatRatio(currentPosInAllCount / allCount);
                        } else {
                            pagePos = ConvertUtils.formatRatio(-1);
                        }

                        reportNewsClick(data.id, position + "", pagePos, data.groupKey, data.style + "");
                    }
                }
            });

        }

        // A non-timer delivery posts the item count, records this channel's refresh time and stops
        // here. Only timer deliveries go on to select the tip row and check for staleness.
        if (!isTimer) {
            RxBus.getInstance().post("update_tips", reportItemNum);
            NewsPreferences.putLong("re_t_" + channelId, System.currentTimeMillis());

            logChannelEvent("Home_List_DownRefresh_Y");
            return;
        }
        // Selects the first style 8 row, by its index in the delivered list.
        for (int j = 0; j < newsListBeanList.size(); j++) {
            NewsListBean newsListBean = newsListBeanList.get(j);
            if (newsListBean.style == 8) {
                newsAdapter.setSelectedPosition(j);
                break;
            }
        }
        refreshIfStale();
    }


    /**
     * Walks the on-screen range and stops each NewsVideoHolder2 whose playState is above 0.
     */
    public void stopVisibleVideos() {
        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        if (layoutManager == null || adapter == null) {
            return;
        }

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisible; i <= lastVisible; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null && viewHolder instanceof NewsVideoHolder2) {
                NewsVideoHolder2 videoHolder = (NewsVideoHolder2) viewHolder;
                if (videoHolder.playState > 0) {
                    videoHolder.onVideoStopped();
                }
            }
        }
    }

    /**
     * A channel counts as video by tab 2 or by this fixed channel id.
     */
    public boolean isVideoChannel() {
        return this.channelTab == 2 || TextUtils.equals("30001", channelId);
    }

    /**
     * 进入详情返回到列表刷新对应的位置
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, with a result intent and a stored clickedPosition inside the
        // current list, updates a row.
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        if (requestCode == 1 && clickedPosition >= 0 && newsAdapter != null
                && !newsAdapter.isEmpty()) {
            // The list can change while the detail screen is open, so the stored position is
            // checked against the current size.
            int dataSize = newsAdapter.getItemSize();

            if (clickedPosition >= dataSize) {
                return;
            }

            // Missing extras read as 0.
            int isLike = data.getIntExtra("f", 0);
            long commentCount = data.getLongExtra("l", 0);
            int likeCount = data.getIntExtra("g", 0);
            int isFavorite = data.getIntExtra("h", 0);
            NewsListBean newsListBean = newsAdapter.getItems().get(clickedPosition);
            newsListBean.isLike = isLike;
            newsListBean.isFavorite = isFavorite;
            newsListBean.commentCount = commentCount;
            newsListBean.likedCount = likeCount;
            newsAdapter.notifyItemChanged(clickedPosition);

            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // When the u_t_c preference is 1, each return raises the detail counter. From the
            // second return on, the update dialog is shown if the prompt manager allows it, which
            // requires the host to be a BaseActivity.
            int count = AppConfig.getInstance().getDetailCount();
            if (NewsPreferences.getInt("u_t_c", 0) == 1) {
                AppConfig.getInstance().setDetailCount(++count);

                if (count >= 2 && PromptManager.getInstance().show(new DailyLimitCondition(),
                        activity)) {
                    ((BaseActivity) activity).showUpdateDialog(true);
                }

            }
        }
    }

    /**
     * Starts a type 3 refresh animation when data is more than an hour old.
     * onRefresh(RefreshLayout) does not log type 3.
     */
    private void refreshIfStale() {
        if (isRefreshNeeded() && refreshLayout != null) {
            refreshLayout.setRefreshType(3);
            refreshLayout.beginRefreshing();
        }
    }

    /**
     * 判断该频道是否需要刷新数据
     */
    private boolean isRefreshNeeded() {
        // A missing stamp reads as -1, so a channel that has never been refreshed is always stale.
        // The comparison is strict: a stamp 3600000 ms old is not stale, and one 3600001 ms old
        // is.
        long lastTime = NewsPreferences
                .getLongOrNegOne("re_t_" + channelId);
        long currentTime = System.currentTimeMillis();
        boolean needRefresh = currentTime - lastTime > TimeUnit.HOURS.toMillis(1);
        if (needRefresh) {
            AppConfig.getInstance().onRefreshExpired();
        }
        return needRefresh;
    }

    /**
     * Hides the footer and resets the load state first. Each new item then gets a time below the
     * one before it, counting down from the current last item by nextTimeInterval; with a last
     * time of 1000 and steps of 10, items get 990, 980 and so on. With no last item, the page is
     * dropped and the stamp is not updated.
     */
    public void appendNewsList(List<NewsListBean> datas) {
        newsAdapter.hideLoadMore();
        recyclerView.resetLoadState();

        NewsListBean lastItem = newsAdapter.getLastItem();

        if (lastItem != null) {
            long lastTime = lastItem.newTime;
            for (int i = 0, size = datas.size(); i < size; i++) {
                NewsListBean data = datas.get(i);
                long newTimeItem = lastTime - ConvertUtils.nextTimeInterval();
                data.newTime = newTimeItem;
                lastTime = newTimeItem;
            }

            newsAdapter.appendItems(datas);

            NewsPreferences.putLong("re_t_" + channelId, System.currentTimeMillis());
            logChannelEvent("Home_List_UpLoad_Y");
        }
    }

    /**
     * Logs Home_List_Click with the channel name, and skips it when the name is empty.
     */
    private void reportChannelClick() {
        if (!TextUtils.isEmpty(channelName)) {
            Map<String, String> map = new HashMap<>();
            map.put("channel", channelName);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), "Home_List_Click", map);
        }
    }

    /**
     * Nothing is logged without both a channel name and an article id. isNoImgMode adds the
     * current no-photo setting to the event.
     */
    private void reportArticleEvent(String event, String articleId, boolean isNoImgMode) {
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(articleId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("channel", channelName);
        map.put("article", articleId);
        if (isNoImgMode) {
            map.put("no_photo_mode", "" + AppConfig.getInstance().isNoPhotoMode());
        }
        AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), event, map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the values stored by newInstance. Without arguments, the field initialisers stay
        // in place.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channelId = getArguments().getString("channel_id");
            channelName = getArguments().getString("channel_name");
            channelTab = getArguments().getInt("channel_tab");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume goes through loadData with showLoading true, which also logs page-entry
        // analytics when the page is visible.
        loadData(true);

    }

    @Override
    public void onStop() {
        // Saves at most the first 30 items, and only after a fresh non-timer delivery since the
        // last save. subList gives a view of the adapter's list, not a copy.
        super.onStop();
        if (loadState == 1 && newsAdapter != null && !newsAdapter.isEmpty()) {
            loadState = 0;
            List<NewsListBean> items = newsAdapter.getItems();

            if (newsAdapter.getItemCount() > 30) {
                items = items.subList(0, 30);
            }
            ((ChannelListPresenterContract) presenter).saveList(channelId, items);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the next view's bindScrollListeners attaches its listeners again.
        listenersAttached = false;
        // Sets the support Fragment's private mChildFragmentManager field to null through
        // reflection. A missing field or denied access is rethrown as a RuntimeException.
        try {
            Field mChildFragmentManager = Fragment.class.
                    getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both bus streams and nulls them, so a later bindLiveEvents would subscribe
        // again. It then clears the scroll listeners and releases the refresh header.
        super.onDestroy();
        if (loadingSubscription != null) {
            RxBus.getInstance().unregister("loading", loadingSubscription);
            loadingSubscription = null;
        }
        if (sizeChangeSubscription != null) {
            RxBus.getInstance().unregister("size_change", sizeChangeSubscription);
            sizeChangeSubscription = null;
        }

        // Clearing the list's listeners and releasing the header both depend on refreshLayout
        // having been found.
        if (refreshLayout != null) {
            if (recyclerView != null) {
                recyclerView.clearOnScrollListeners();
            }
            LoadMoreFooter refreshViewHolder = refreshLayout.getRefreshViewHolder();
            if (refreshViewHolder != null) {
                refreshViewHolder.release();
            }
        }
    }
}
