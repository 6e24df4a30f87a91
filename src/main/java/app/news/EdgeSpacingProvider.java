/*
 * Decides the divider thickness per adapter position for a divider decoration: a fixed spacing
 * everywhere except around the adapter's selected position, where dividers shrink to zero.
 */
package app.news;

import android.support.v7.widget.RecyclerView;

import com.lantato.banews.base.recyclerview.divider.FlexibleDividerDecoration;

public class EdgeSpacingProvider implements FlexibleDividerDecoration.DividerSizeProvider {
    private BaseRecyclerAdapter adapter;
    private int spacing;

    public EdgeSpacingProvider(BaseRecyclerAdapter adapter, int spacing) {
        this.adapter = adapter;
        this.spacing = spacing;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        if (adapter == null) {
            return 0;
        }
        // Only a selected position above 0 removes dividers: with selection 3, positions 2 and 3
        // get 0 and all others get spacing, while with selection 0 every position keeps spacing.
        if (adapter.getSelectedPosition() > 0
              && (position == adapter.getSelectedPosition()
               || position == adapter.getSelectedPosition() -1)) {
            return 0;
        }
        return spacing;
    }
}
