/*
 * A ScrollView that wraps a web view and a like view, tracks scroll metrics during touch moves and
 * releases, and reports reading progress. Every constructor registers the view as its own touch
 * listener. On each move or up event, onTouch refreshes the content height, the like view position
 * and the offset, extent and range. It then updates a sticky threshold flag and may fire a
 * one-shot listener near the bottom. getScrollProportion and isThresholdReached only read these
 * cached values, so they reflect the state at the last move or up event.
 */
package com.lantato.banews.widget;

import app.news.ConvertUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.lantato.banews.R;

public class ScrollViewCompatibleRecyclerView extends ScrollView implements View.OnTouchListener{

    private WebView webView;
    private View likeView;
    /**
     * Stays 0 until the first move or up event with a web view present, and getScrollProportion
     * returns "0" while it is 0.
     */
    private float contentHeight = 0;
    private float scrollOffset = 0;
    private float scrollExtent = 0;
    private float scrollRange = 0;
    private float likeViewY = 0;
    /**
     * Once set to true it is never reset.
     */
    private boolean thresholdReached = false;
    private OnScrollChangeListener scrollListener;
    private int touchSlop;
    /**
     * Only startY is compared later; startX is recorded but unused by the intercept logic.
     */
    private int startX;
    private int startY;

    public ScrollViewCompatibleRecyclerView(Context context) {
        super(context);
        initTouchListener();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewCompatibleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewCompatibleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollViewCompatibleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTouchListener();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void initTouchListener() {
        setOnTouchListener(this);
    }

    // Notifies the listener once when the view is scrolled close to the bottom
    private void notifyScrollListener() {
        // Any zero metric blocks notification, so nothing fires while the offset is exactly 0,
        // such as at the very top.
        if (scrollListener != null && scrollOffset != 0 && scrollExtent != 0 && scrollRange != 0) {
            float val = scrollRange - scrollOffset - scrollExtent;
            // For example, range 3000, offset 1900 and extent 1000 give 100, which fires; clearing
            // the listener afterwards stops repeat calls.
            if (val >= 0 && val < 200) {
                scrollListener.onThresholdReached();
                scrollListener = null;
            }
        }
    }

    private void updateThresholdReached() {
        // This is true once the bottom of the visible area passes likeViewY by more than 50:
        // offset 1200 and extent 900 against likeViewY 2000 give 100.
        if (!thresholdReached && scrollOffset + scrollExtent - likeViewY > 50) {
            thresholdReached = true;
        }
    }

    public boolean isThresholdReached() {
        return thresholdReached;
    }

    public String getScrollProportion() {

        // Guards the division below.
        if (contentHeight == 0) {
            return "0";
        } else if (scrollOffset + scrollExtent >= contentHeight) {
            return "1";
        } else {
            // For example, offset 500 and extent 1000 over height 3000 give 0.5, which is passed
            // to ConvertUtils.format.
            double proportion = (scrollOffset + scrollExtent) / contentHeight;
            return proportion >= 1 ? "1" : proportion <= 0 ? "0" : ConvertUtils
                    .format(proportion);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Either lookup yields null if the id is absent; onTouch checks for that before reading
        // either view.
        this.webView = (WebView)findViewById(R.id.webview);
        this.likeView = findViewById(R.id.like);
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the reference point fixed while this view's content
                // scrolls.
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endY = (int) ev.getRawY();
                // Vertical movement past the slop steals the gesture from children such as the web
                // view; horizontal movement is ignored.
                if(Math.abs(endY - startY) > touchSlop) {
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch (action) {

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

                if (webView != null) {
                    contentHeight = webView.getHeight() + webView
                            .getPaddingBottom() + webView.getPaddingTop();
                }

                if (likeView != null) {
                    likeViewY = likeView.getY();
                }

                scrollOffset = computeVerticalScrollOffset();
                scrollExtent = computeVerticalScrollExtent();
                scrollRange = computeVerticalScrollRange();

                updateThresholdReached();

                scrollOffset = computeVerticalScrollOffset();
                scrollExtent = computeVerticalScrollExtent();
                scrollRange = computeVerticalScrollRange();

                notifyScrollListener();
                break;
        }

        try {
            // An IllegalArgumentException from ScrollView's handling is swallowed, and the event
            // is reported as consumed.
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /**
     * Setting a listener re-arms notification, since the previous one was cleared after firing.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollChangeListener {
        void onThresholdReached();
    }
}
