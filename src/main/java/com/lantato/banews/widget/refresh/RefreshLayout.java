/*
 * Turns a vertical drag on the content into a pull of a header view, and a release at the bottom
 * into a load-more. state moves from IDLE to PULL_DOWN to RELEASE_REFRESH to REFRESHING and back
 * to IDLE. onInterceptTouchEvent decides when a drag becomes a pull, and onTouchEvent and
 * handlePull move the header by its top margin. beginRefreshing and endRefreshing open and close a
 * refresh. dispatchTouchEvent checks for load-more after each release. Until setRefreshViewHolder
 * supplies a header, pulling is disabled.
 */
package com.lantato.banews.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import app.news.LoadMoreFooter;
import app.news.ScrollUtils;

/**
 * Pull-to-refresh layout: a header from the refresh view holder sits above the content view (the
 * child given in XML) and is pulled down over it; releasing past the header height refreshes.
 */
public class RefreshLayout extends LinearLayout {

    /**
     * IDLE: header hidden. PULL_DOWN: header partly shown. RELEASE_REFRESH: header fully shown, so
     * releasing refreshes. REFRESHING: loading until endRefreshing.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_RELEASE_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private LoadMoreFooter refreshViewHolder;
    private Delegate delegate;
    /**
     * Set only from the holder, so a non-null headerView implies a non-null refreshViewHolder. The
     * header paths rely on this.
     */
    private View headerView;
    private View footerView;
    /**
     * Taken from the holder's getContentHeight rather than measured.
     */
    private int headerHeight;
    private int state = STATE_IDLE;
    /**
     * Why the current refresh runs: 1 bus event, 2 user pull, 3 stale data; 0 when idle.
     */
    private int refreshType;
    private boolean loadingMore;
    /**
     * -1 means no finger-down position is recorded for the current gesture.
     */
    private float downY = -1;
    private int touchSlop;
    private ValueAnimator headerAnimator;

    public RefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public LoadMoreFooter getRefreshViewHolder() {
        return refreshViewHolder;
    }

    /**
     * Adds the holder's header above the content, hidden by a negative top margin of its height.
     */
    public void setRefreshViewHolder(LoadMoreFooter refreshViewHolder) {
        // Replacing the holder removes the old header but keeps any footer already attached.
        if (headerView != null) {
            removeView(headerView);
        }
        this.refreshViewHolder = refreshViewHolder;
        refreshViewHolder.setRefreshLayout(this);
        headerView = refreshViewHolder.createContentView();
        if (headerView != null) {
            headerHeight = refreshViewHolder.getContentHeight();
            addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // For example, a 120-pixel header starts at top margin -120, just above the content.
            setHeaderTop(-headerHeight);
        }
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getRefreshType() {
        return refreshType;
    }

    /**
     * Shows the header in its loading state and asks the delegate and the holder's listener to
     * refresh. Does nothing while a refresh is running.
     */
    public void beginRefreshing() {
        if (state == STATE_REFRESHING) {
            return;
        }
        // The state is set before the delegate is called, so a nested beginRefreshing from the
        // callback returns early.
        state = STATE_REFRESHING;
        if (headerView != null) {
            animateHeaderTo(0);
            refreshViewHolder.onLoading();
        }
        // The delegate and the holder are notified even without a header, so a refresh can run
        // with nothing shown.
        if (delegate != null) {
            delegate.onRefresh(this);
        }
        if (refreshViewHolder != null) {
            refreshViewHolder.notifyRefresh();
        }
    }

    /**
     * Hides the header (and a load-more footer) once the data has arrived.
     */
    public void endRefreshing() {
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            refreshType = 0;
            if (headerView != null) {
                refreshViewHolder.onComplete();
                animateHeaderTo(-headerHeight);
            }
        }
        // One call ends either kind of loading, a refresh or a load-more.
        if (loadingMore) {
            loadingMore = false;
            refreshViewHolder.hideLoading();
            if (footerView != null) {
                footerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is recorded here because a child that consumes the down keeps
                // it from reaching onTouchEvent.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward drag of the content at its top becomes a pull of the header.
                if (headerView != null && state != STATE_REFRESHING && downY != -1
                        && ev.getY() - downY > touchSlop && isContentAtTop()) {
                    // Returning true takes the gesture from the child, and the rest of the moves
                    // arrive in onTouchEvent. downY != -1 ensures a down of this gesture was seen.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches fall through to the default handling, so the header cannot be
        // dragged.
        if (headerView == null || state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // downY is -1 only after an up or cancel reset it. The next move then becomes the
                // new starting point.
                if (downY == -1) {
                    downY = ev.getY();
                }
                handlePull(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (state == STATE_RELEASE_REFRESH) {
                    // 2 marks a refresh begun by the user's pull.
                    refreshType = 2;
                    beginRefreshing();
                } else if (state == STATE_PULL_DOWN) {
                    // Released short of the full height: the header slides back and no refresh
                    // starts.
                    state = STATE_IDLE;
                    animateHeaderTo(-headerHeight);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Runs after the children handled the release. Every finger lift while idle checks whether
        // the content reached its bottom.
        if (ev.getAction() == MotionEvent.ACTION_UP && state == STATE_IDLE) {
            beginLoadingMore();
        }
        return handled;
    }

    /**
     * The finger distance is divided by the holder's pull ratio; the header may spring past its
     * height by the holder's spring ratio.
     */
    private void handlePull(float distance) {
        int top = (int) (distance / refreshViewHolder.getMaxPullRatio()) - headerHeight;
        // For example, with headerHeight 100, distance 300 and getMaxPullRatio 2: 300 / 2 - 100 =
        // 50. A getMinPullRatio of 0.3 caps this at 30, giving a ratio of (30 + 100) / 100 = 1.3.
        top = Math.max(-headerHeight, Math.min(top, (int) (headerHeight * refreshViewHolder.getMinPullRatio())));
        setHeaderTop(top);
        // A zero header height would divide by zero, so the ratio is then fixed at 1.
        float ratio = headerHeight == 0 ? 1f : (top + headerHeight) / (float) headerHeight;
        refreshViewHolder.onPull(ratio, top);

        // A top margin of 0 or more means the whole header is visible.
        if (top >= 0) {
            if (state != STATE_RELEASE_REFRESH) {
                state = STATE_RELEASE_REFRESH;
                refreshViewHolder.onReady();
            }
            // With auto-load, the refresh starts during the drag. The state becomes REFRESHING, so
            // the remaining moves go to the default handling.
            if (refreshViewHolder.isAutoLoad()) {
                refreshType = 2;
                beginRefreshing();
            }
        } else if (state != STATE_PULL_DOWN) {
            state = STATE_PULL_DOWN;
            refreshViewHolder.onNormal();
        }
    }

    /**
     * At the content's bottom, the holder's footer is shown when the delegate takes the load.
     */
    private void beginLoadingMore() {
        if (loadingMore || refreshViewHolder == null || delegate == null || !isContentAtBottom()) {
            return;
        }
        // The footer is requested on every check. footerView keeps the first one attached and
        // reuses it afterwards.
        View footer = refreshViewHolder.inflateFooter();
        if (footer != null && delegate.shouldBeginLoadingMore(this)) {
            loadingMore = true;
            if (footerView == null) {
                footerView = footer;
                addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            footerView.setVisibility(VISIBLE);
            refreshViewHolder.showLoading();
            refreshViewHolder.notifyLoadMore();
        }
    }

    private View getContentView() {
        // Scans from the end and skips the header and footer, so the footer appended last is not
        // taken for the content.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private boolean isContentAtTop() {
        View content = getContentView();
        if (content == null) {
            // With no content, the layout counts as at its top, so a pull is still possible.
            return true;
        } else if (content instanceof RecyclerView) {
            return ScrollUtils.isRecyclerViewAtTop((RecyclerView) content);
        } else if (content instanceof AbsListView) {
            return ScrollUtils.isListViewAtTop((AbsListView) content);
        } else if (content instanceof StickyNavLayout) {
            return ScrollUtils.isStickyNavAtTop((StickyNavLayout) content);
        }
        return ScrollUtils.isViewAtTop(content);
    }

    private boolean isContentAtBottom() {
        View content = getContentView();
        if (content instanceof RecyclerView) {
            return ScrollUtils.isRecyclerViewAtBottom((RecyclerView) content);
        } else if (content instanceof AbsListView) {
            return ScrollUtils.isListViewAtBottom((AbsListView) content);
        }
        // Only RecyclerView and AbsListView content can trigger load-more.
        return false;
    }

    private void setHeaderTop(int top) {
        // The cast holds because setRefreshViewHolder adds the header with this layout's
        // LayoutParams.
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = top;
        headerView.setLayoutParams(params);
    }

    private void animateHeaderTo(int top) {
        // The previous animation is cancelled so two animators do not write the margin in turn.
        // Cancelling also fires its onAnimationEnd.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        int from = ((LayoutParams) headerView.getLayoutParams()).topMargin;
        headerAnimator = ValueAnimator.ofInt(from, top);
        headerAnimator.setDuration(refreshViewHolder.getDuration());
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderTop((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The holder is reset only when the header was hiding: after endRefreshing or a
                // short release. It is not reset when the header opened for a refresh.
                if (state == STATE_IDLE && refreshViewHolder != null) {
                    refreshViewHolder.onNormal();
                }
            }
        });
        headerAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops margin updates on a view that has left the window.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface Delegate {
        /**
         * Called when a refresh begins, by a pull or by beginRefreshing().
         */
        void onRefresh(RefreshLayout refreshLayout);

        /**
         * Called when the content is scrolled to its bottom; true shows the holder's footer and
         * starts loading more.
         */
        boolean shouldBeginLoadingMore(RefreshLayout refreshLayout);
    }
}
