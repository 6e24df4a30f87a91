/*
 * A flow layout for tag views. setAdapter registers a DataSetObserver, so every change or
 * invalidation re-runs fillViews. fillViews pulls views from the TagAdapter, passing the existing
 * children in as convert views, binds each to the click listener and removes leftovers. onMeasure
 * and onLayout then walk the non-GONE children with the same wrapping rule: start a new row when
 * the next child would pass the right edge and the row already holds something. This keeps the
 * measured height in step with where the children are placed, and the spacing is used both between
 * tags and between rows.
 */
package com.lantato.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.banews.bean.tag.TagBean;

import app.news.TagAdapter;

/**
 * Lays the adapter's tag views out in rows, wrapping to a new row when one is full.
 */
public class TagLayout extends ViewGroup {

    private TagAdapter adapter;
    private OnTagClickListener listener;
    private int spacing;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight density-independent pixels converted to pixels and truncated by the cast, e.g. 16
        // px at density 2.0.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(TagAdapter adapter) {
        // The observer is taken off the previous adapter first, so a replaced adapter's changes no
        // longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Rebuilding also runs for a null adapter; the count is then 0 and every child is removed.
        fillViews();
    }

    public void setItemClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the children from the adapter, reusing the current ones as convert views.
     */
    private void fillViews() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The adapter may hand back the passed child (reused) or a new view; only a different
            // view replaces the child at index i.
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            // The position is captured per view and the listener is set again on every rebuild, so
            // a reused view never keeps the position it had in an earlier list.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and adapter are read at tap time, not at bind time, so calling
                    // setItemClickListener after setAdapter still takes effect; a null tag from
                    // getTagAt is ignored.
                    if (listener != null && adapter != null) {
                        TagBean tag = adapter.getTagAt(position);
                        if (tag != null) {
                            listener.onTagClick(position, tag);
                        }
                    }
                }
            });
        }
        // Children beyond the adapter's count are left over from a longer earlier list.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps, and every tag goes on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test puts a tag wider than maxWidth alone on its own row rather than
            // wrapping before it. Example: maxWidth 100, spacing 8, widths 60 then 50. After the
            // first tag x is 68, and 68 + 50 = 118 > 100, so the second tag starts a new row.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // x runs one spacing past the last tag, which is why usedWidth subtracts it back.
            x += w + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        // The wrap step adds only rows that are complete, so the last row's height is added here
        // together with the vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the parent's width; otherwise the width wraps the widest row and, under
        // AT_MOST, is capped at the spec size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge is taken relative to this view's own left. The wrap test mirrors
        // onMeasure's, with x starting at the left padding instead of 0, so rows break at the same
        // children.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Told which tag was tapped, with its position in the adapter.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, TagBean bean);
    }
}
