/*
 * Adapts a LinearLayoutManager to LayoutInfo by passing each call straight through.
 */
package app.news;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class LinearLayoutInfo implements LayoutInfo {
    private LinearLayoutManager layoutManager;

    public LinearLayoutInfo(LinearLayoutManager manager) {
        this.layoutManager = manager;
    }

    @Override
    public int getLastVisiblePosition() {
        // Returns RecyclerView.NO_POSITION, which is -1, when nothing is visible, and that value
        // is passed on as a position.
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public View getViewAt(int index) {
        // Returns null for a position with no laid-out view. getVisiblePercent treats null as 0%.
        return layoutManager.findViewByPosition(index);
    }

    @Override
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }
}
