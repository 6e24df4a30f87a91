/*
 * Sizes list dividers as a hairline for a flexible divider decoration. The pixel value is
 * recomputed from the application context on every call rather than cached.
 */
package app.news;

import android.support.v7.widget.RecyclerView;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.recyclerview.divider.FlexibleDividerDecoration;

public class HairlineDividerSize implements FlexibleDividerDecoration.DividerSizeProvider {

    private StyledListAdapter adapter;

    public HairlineDividerSize(StyledListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns the same 0.5dp in pixels for every position, ignoring position and parent.
     */
    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // 固定返回 0.5dp 对应的像素值
        return DensityUtils.dpToPx(BaApp.getAppContext(), 0.5f);
    }
}
