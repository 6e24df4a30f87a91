/*
 * Draws one divider after each RecyclerView item and reserves room for it, using per-position
 * providers for colour or drawable, size and visibility. BaseBuilder collects the providers. The
 * constructor then picks colour mode, which strokes a line with one shared Paint, or drawable
 * mode, which draws the theme's listDivider. onDraw and getItemOffsets apply the same skip rules,
 * so an item with no divider also gets no offset. Subclasses supply the divider rectangle and the
 * offset.
 */
package com.lantato.banews.base.recyclerview.divider;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base item decoration that draws one divider per item, with colour, size and visibility given
 * per position by providers. Subclasses place the divider (bounds and item offsets).
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fallback stroke width in pixels for colour mode when no size provider was given; drawable
     * mode has no such default.
     */
    private static final int DEFAULT_SIZE = 2;
    /**
     * The attribute read in drawable mode, so the divider is whatever the context's theme sets for
     * android:listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    protected enum DividerType {
        DRAWABLE, COLOR
    }

    protected DividerType dividerType = DividerType.DRAWABLE;
    protected VisibilityProvider visibilityProvider;
    /** Never set by this builder; subclasses still read it first when sizing. */
    protected PaintProvider paintProvider;
    protected ColorProvider colorProvider;
    protected DrawableProvider drawableProvider;
    protected DividerSizeProvider dividerSizeProvider;
    protected boolean showLastDivider;
    /** Dividers are drawn below the items (false); no caller draws them inside. */
    protected boolean insideItem;
    /**
     * Created only in colour mode and reused for every divider; its colour and stroke width are
     * reset per position before each line.
     */
    private Paint paint;

    protected FlexibleDividerDecoration(BaseBuilder builder) {
        // A colour provider draws lines of the given size (2px when none is set); without one the
        // theme's list divider drawable is used.
        if (builder.colorProvider != null) {
            dividerType = DividerType.COLOR;
            colorProvider = builder.colorProvider;
            paint = new Paint();
            dividerSizeProvider = builder.sizeProvider;
            if (dividerSizeProvider == null) {
                dividerSizeProvider = new DividerSizeProvider() {
                    @Override
                    public int dividerSize(int position, RecyclerView parent) {
                        return DEFAULT_SIZE;
                    }
                };
            }
        } else {
            dividerType = DividerType.DRAWABLE;
            // The drawable is read once and the TypedArray recycled at once. Every position then
            // shares that one Drawable, whose bounds onDraw resets before each draw. A theme
            // without a listDivider gives null, which onDraw skips.
            TypedArray a = builder.context.obtainStyledAttributes(ATTRS);
            final Drawable divider = a.getDrawable(0);
            a.recycle();
            drawableProvider = new DrawableProvider() {
                @Override
                public Drawable dividerDrawable(int position, RecyclerView parent) {
                    return divider;
                }
            };
            // May stay null here when the builder got no size, unlike colour mode, which always
            // ends up with a provider.
            dividerSizeProvider = builder.sizeProvider;
        }
        visibilityProvider = builder.visibilityProvider;
        showLastDivider = builder.showLastDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // Holds the highest adapter position seen so far; starting at -1 lets the first child, at
        // position 0 or more, through.
        int lastChildPosition = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children out of order are animating away; their dividers are not drawn again.
            if (position < lastChildPosition) {
                continue;
            }
            lastChildPosition = position;
            // These are the same three skips as in getItemOffsets: a child with no adapter
            // position, the last item unless showLastDivider is set, and any position the
            // visibility provider hides. With 5 items and showLastDivider off, position 4 gets no
            // divider.
            if (position == RecyclerView.NO_POSITION
                    || (!showLastDivider && position >= itemCount - 1)
                    || visibilityProvider.shouldHideDivider(position, parent)) {
                continue;
            }

            Rect bounds = getDividerBound(position, parent, child);
            switch (dividerType) {
                case DRAWABLE:
                    Drawable drawable = drawableProvider.dividerDrawable(position, parent);
                    if (drawable != null) {
                        drawable.setBounds(bounds);
                        drawable.draw(c);
                    }
                    break;
                case COLOR:
                    paint.setColor(colorProvider.dividerColor(position, parent));
                    paint.setStrokeWidth(dividerSizeProvider.dividerSize(position, parent));
                    // The line joins the bound's top-left and bottom-right corners, so it runs
                    // along one axis only when the bound has zero height or zero width. The stroke
                    // width gives the thickness.
                    c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
                    break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View v, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(v);
        int itemCount = parent.getAdapter().getItemCount();
        if (position == RecyclerView.NO_POSITION
                || (!showLastDivider && position >= itemCount - 1)
                || visibilityProvider.shouldHideDivider(position, parent)) {
            return;
        }
        // Only items that keep a divider get an offset, so the last item and hidden positions add
        // no space.
        setItemOffsets(rect, position, parent);
    }

    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    /**
     * Hides the divider of a position when it returns true.
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);
    }

    public interface DividerSizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    /**
     * A self-typed builder: T is the subclass builder, and the unchecked casts let chained calls
     * return it. Without colorResId or colorProvider the decoration uses the theme drawable. The
     * default visibility provider never hides a divider.
     */
    public static class BaseBuilder<T extends BaseBuilder> {

        private Context context;
        protected Resources resources;
        private ColorProvider colorProvider;
        private DividerSizeProvider sizeProvider;
        private VisibilityProvider visibilityProvider = new VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                return false;
            }
        };
        private boolean showLastDivider = false;

        public BaseBuilder(Context context) {
            this.context = context;
            resources = context.getResources();
        }

        /**
         * Resolves the colour once, here, and wraps it in a provider that returns the same value
         * for every position.
         */
        public T colorResId(int colorId) {
            final int color = ContextCompat.getColor(context, colorId);
            return colorProvider(new ColorProvider() {
                @Override
                public int dividerColor(int position, RecyclerView parent) {
                    return color;
                }
            });
        }

        public T colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            // getDimensionPixelSize rounds to whole pixels, so 1dp at density 1.5 gives 1.5,
            // stored as 2px for every position.
            final int size = resources.getDimensionPixelSize(sizeId);
            return sizeProvider(new DividerSizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return size;
                }
            });
        }

        public T sizeProvider(DividerSizeProvider provider) {
            sizeProvider = provider;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return (T) this;
        }

        /**
         * Without this call, the item at itemCount - 1 is skipped both when drawing and when
         * setting offsets.
         */
        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }

        protected void checkConfig() {
            // Nothing can conflict: a colour provider and the theme drawable exclude each other,
            // and no paint provider is set by this builder.
        }
    }
}
