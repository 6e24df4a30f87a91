/*
 * Tells a flexible divider decoration to hide the divider for rows of view type 1 or 3000, and at
 * invalid positions, by asking the adapter for the row's type on every call.
 */
package app.news;

import android.support.v7.widget.RecyclerView;

import com.lantato.banews.base.recyclerview.divider.FlexibleDividerDecoration;

public class ItemTypeDividerVisibility implements FlexibleDividerDecoration.VisibilityProvider {
    /**
     * Read on every call, so view types that change after a notify take effect at the next layout
     * pass.
     */
    private BaseRecyclerAdapter adapter;
    private String tag = "";

    public ItemTypeDividerVisibility(BaseRecyclerAdapter adapter) {
        this(adapter, "");
    }

    public ItemTypeDividerVisibility(BaseRecyclerAdapter adapter, String tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // A missing adapter or negative position returns true without asking the adapter for a
        // view type.
        if (adapter == null || position < 0) {
            return true;
        }
        // Only view types 1 and 3000 return true; all other types return false.
        switch (adapter.getItemViewType(position)) {
            case 1:
            case 3000:
                return true;
            default:
                return false;
        }
    }
}
