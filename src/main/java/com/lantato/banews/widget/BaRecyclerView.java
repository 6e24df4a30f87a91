/*
 * RecyclerView subclass whose with* methods wrap the usual setters and return this, so setup can
 * be chained in one expression; withAnimationDuration applies one duration to all four kinds of
 * item animation.
 */
package com.lantato.banews.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BaRecyclerView extends RecyclerView {
    public BaRecyclerView(Context context) {
        super(context);
    }

    public BaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaRecyclerView withAnimationDuration(int duration) {
        // Changes whichever animator is installed now, so it must be non-null here (RecyclerView
        // installs a default one). Calling withItemAnimator afterwards replaces the animator and
        // drops these durations, so call order matters.
        super.getItemAnimator().setAddDuration(duration);
        super.getItemAnimator().setRemoveDuration(duration);
        super.getItemAnimator().setMoveDuration(duration);
        super.getItemAnimator().setChangeDuration(duration);
        return this;
    }

    public BaRecyclerView withAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        return this;
    }

    public BaRecyclerView withItemAnimator(ItemAnimator item) {
        super.setItemAnimator(item);
        return this;
    }

    public BaRecyclerView withItemDecoration(ItemDecoration itemDecoration) {
        super.addItemDecoration(itemDecoration);
        return this;
    }

    public BaRecyclerView withLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        return this;
    }

    public BaRecyclerView withFixedSize(boolean itemSizeConstraint) {
        super.setHasFixedSize(itemSizeConstraint);
        return this;
    }
}
