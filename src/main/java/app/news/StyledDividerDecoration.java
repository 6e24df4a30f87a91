/*
 * Draws list dividers whose horizontal extent is trimmed by per-position start and end insets and
 * whose thickness comes from whichever paint, size or drawable provider the base decoration was
 * configured with. The Builder adds the inset provider on top of the base builder's settings, and
 * build() runs the base configuration check before constructing the decoration. getDividerBound
 * places each divider at the bottom of its child and follows the child's translation.
 * setItemOffsets reserves matching space below items unless the divider is drawn inside the item.
 */
package app.news;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantato.banews.base.recyclerview.divider.FlexibleDividerDecoration;
import android.support.v4.view.ViewCompat;

public class StyledDividerDecoration extends FlexibleDividerDecoration {

    private SizeProvider sizeProvider;

    protected StyledDividerDecoration(Builder builder) {
        super(builder);
        this.sizeProvider = builder.sizeProvider;
    }

    /**
     * Size comes from the first configured provider in this order: paint stroke width (truncated
     * to int), explicit size provider, then the drawable's intrinsic height; with none of them set
     * it throws.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {
            return (int) paintProvider.dividerPaint(position, parent).getStrokeWidth();
        } else if (dividerSizeProvider != null) {
            return dividerSizeProvider.dividerSize(position, parent);
        } else if (drawableProvider != null) {
            return drawableProvider.dividerDrawable(position, parent).getIntrinsicHeight();
        }
        throw new RuntimeException("failed to get size");
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        Rect bounds = new Rect(0, 0, 0, 0);
        final int translationX = (int) ViewCompat.getTranslationX(child);
        final int translationY = (int) ViewCompat.getTranslationY(child);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

        // Horizontal edges start from the parent's padding, move inward by the insets, and then
        // shift with the child's translationX so the divider moves together with a translated
        // child.
        bounds.left = parent.getPaddingLeft() + sizeProvider.getStartInset(position, parent) + translationX;
        bounds.right = translationX + (parent.getWidth() - parent.getPaddingRight() - sizeProvider.getEndInset(position, parent));

        final int dividerSize = getDividerSize(position, parent);
        // A drawable gets a rectangle dividerSize tall: inside the item it ends at the child's
        // bottom margin edge, otherwise it starts there and fills the space reserved by
        // setItemOffsets.
        if (dividerType == DividerType.DRAWABLE) {
            if (insideItem) {
                bounds.bottom = child.getBottom() + params.bottomMargin + translationY;
                bounds.top = bounds.bottom - dividerSize;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + translationY;
                bounds.bottom = bounds.top + dividerSize;
            }
        } else {
            // For paint dividers the bounds collapse to a line offset by half the size. Size 4
            // puts it 2 px above the bottom edge inside the item or 2 px below it outside, so a 4
            // px stroke centred on it stays within the item or within the reserved gap.
            if (insideItem) {
                bounds.top = child.getBottom() + params.bottomMargin - dividerSize / 2 + translationY;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + dividerSize / 2 + translationY;
            }
            bounds.bottom = bounds.top;
        }

        return bounds;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int pos, RecyclerView parent) {
        // Dividers drawn inside the item take no extra room; otherwise each item gets bottom space
        // equal to its divider size, the same size getDividerBound uses.
        if (insideItem) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, getDividerSize(pos, parent));
        }
    }

    public static class Builder extends FlexibleDividerDecoration.BaseBuilder<Builder> {

        /**
         * Default insets of zero give getDividerBound a provider to call even when no inset is
         * configured; passing null to setSizeProvider takes that away.
         */
        private SizeProvider sizeProvider = new SizeProvider() {
            @Override
            public int getStartInset(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getEndInset(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        public Builder setSize(final int startInset, final int endInset) {
            setSizeProvider(new SizeProvider() {
                @Override
                public int getStartInset(int position, RecyclerView parent) {
                    return startInset;
                }

                @Override
                public int getEndInset(int position, RecyclerView parent) {
                    return endInset;
                }
            });

            return this;
        }

        public Builder setSizeProvider(SizeProvider sizeProvider) {
            this.sizeProvider = sizeProvider;
            return this;
        }

        /**
         * Resource ids are converted to pixel sizes once, when this is called, and are then held
         * as fixed insets for every position.
         */
        public Builder setSizeRes(int startRes, int endRes) {
            return setSize(resources.getDimensionPixelSize(startRes), resources.getDimensionPixelSize(endRes));
        }

        public StyledDividerDecoration build() {
            checkConfig();
            return new StyledDividerDecoration(this);
        }
    }


    public interface SizeProvider {
        int getStartInset(int position, RecyclerView parent);
        int getEndInset(int position, RecyclerView parent);
    }
}
