/*
 * Extends RecyclerView with chainable setup methods and a load-more trigger. Once a listener is
 * set, a scroll listener waits for scrolling to stop with the last item fully visible, then calls
 * onLoadMore. loadState gates the trigger: firing moves it from 2 to 1, and nothing fires again
 * until resetLoadState puts it back to 2. Callers must therefore reset after each page finishes,
 * or no later page is requested. withAutoLoadMore(false) suppresses the trigger but keeps the
 * listener.
 */
package com.lantato.banews.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 实现自动加载更多效果
 */
public class AutoLoadMoreRecyclerView extends RecyclerView {
    /**
     * 2 lets the scroll listener fire; 1 blocks it until resetLoadState is called.
     */
    private int loadState = 2;
    private boolean autoLoadMore = true;
    private LoadMoreListener loadMoreListener;

    public AutoLoadMoreRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoLoadMoreRecyclerView withAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        return this;
    }

    public AutoLoadMoreRecyclerView withItemAnimator(ItemAnimator item) {
        super.setItemAnimator(item);
        return this;
    }

    public AutoLoadMoreRecyclerView withItemDecoration(ItemDecoration itemDecoration) {
        super.addItemDecoration(itemDecoration);
        return this;
    }

    public AutoLoadMoreRecyclerView withLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        return this;
    }

    public AutoLoadMoreRecyclerView withFixedSize(boolean itemSizeConstraint) {
        super.setHasFixedSize(itemSizeConstraint);
        return this;
    }

    /**
     * Whether reaching the last item asks the listener for the next page (on by default).
     */
    public AutoLoadMoreRecyclerView withAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        return this;
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Load-more only works after this call, because the scroll listener is registered here;
        // the listener reads loadMoreListener when scrolling stops, so assigning the field after
        // registering is enough.
        this.addScrollListener();
        this.loadMoreListener = loadMoreListener;
    }

    public void resetLoadState() {
        this.loadState = 2;
    }

    /***
     * 添加滚动监听
     */
    private void addScrollListener() {
        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动到的目标view的角标和adapter的总个数一样就加载更多
                if (autoLoadMore && loadMoreListener != null && loadState == 2
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && findLastVisiblePosition() == getAdapter().getItemCount() - 1) {
                    // Set before calling out, so any later idle settle before resetLoadState
                    // cannot request the same page again.
                    loadState = 1;
                    loadMoreListener.onLoadMore();
                }
            }

        });
    }

    /***
     * 返回最后一个完全可见item的position
     */
    private int findLastVisiblePosition() {
        // Precondition: the layout manager must be a LinearLayoutManager or a subclass such as
        // GridLayoutManager, or this cast throws ClassCastException; a partly visible last item
        // does not count.
        return ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
    }

    /***
     * Loading监听
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
