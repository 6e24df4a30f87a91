/*
 * Reports whether the scrollable content, taken to be the last child, is scrolled to its top. It
 * picks the ScrollUtils check that matches the child's type. Both constructors force vertical
 * orientation, so the children stack in the order they were added.
 */
package com.lantato.banews.widget.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import app.news.ScrollUtils;

/**
 * Vertical layout of a header, a sticky nav and a scrollable content view (its last child).
 */
public class StickyNavLayout extends LinearLayout {

    public StickyNavLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * True when the content view is scrolled to its top (or there is none).
     */
    public boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        // Only the last child is examined, so the content view must be added after the header and
        // nav. The earlier children never affect the answer.
        View content = getChildAt(getChildCount() - 1);
        if (content instanceof RecyclerView) {
            return ScrollUtils.isRecyclerViewAtTop((RecyclerView) content);
        } else if (content instanceof AbsListView) {
            return ScrollUtils.isListViewAtTop((AbsListView) content);
        }
        // Any view that is neither a RecyclerView nor an AbsListView falls back to the generic
        // check.
        return ScrollUtils.isViewAtTop(content);
    }
}
