/*
 * Supplies a divider decoration with one constant inset, fixed at construction, for both the start
 * and the end of every item: an offset of 16 gives 16 and 16 at any position.
 */
package app.news;

import android.support.v7.widget.RecyclerView;

public class FixedDividerInset implements StyledDividerDecoration.SizeProvider {
    private BaseRecyclerAdapter adapter;
    private int offset = 0;

    public FixedDividerInset(BaseRecyclerAdapter adapter, int offset) {
        this.adapter = adapter;
        this.offset = offset;
    }

    /**
     * The position is ignored, so every item gets the same inset at both start and end.
     */
    private int offsetFor(int position) {
        return offset;
    }

    @Override
    public int getStartInset(int position, RecyclerView parent) {
        return offsetFor(position);
    }

    @Override
    public int getEndInset(int position, RecyclerView parent) {
        return offsetFor(position);
    }

}
