/*
 * The divider rule for a sectioned list: a divider is drawn for an item only when the adapter's
 * section at that position has a style from 1 to 5.
 */
package app.news;

import android.support.v7.widget.RecyclerView;

import com.lantato.banews.base.recyclerview.divider.FlexibleDividerDecoration;

public class SectionDividerVisibility implements FlexibleDividerDecoration.VisibilityProvider {

    private StyledListAdapter adapter;

    public SectionDividerVisibility(StyledListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {

        // With no adapter, or no section for this position, the result is true.
        if (adapter == null) {
            return true;
        }

        // The section is looked up by item position, so every item in a section gets the same
        // answer.
        StyleSection styleSection = adapter.getGroup(position);
        if (styleSection == null) {
            return true;
        }

        // Styles 1 to 5 return false; any other style falls through to true.
        switch (styleSection.styleConfig.getStyle()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return false;
        }

        return true;
    }
}
