/*
 * Gives a divider decoration its colour per position by resolving the news_divider colour resource
 * through the application context.
 */
package app.news;

import android.support.v7.widget.RecyclerView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.recyclerview.divider.FlexibleDividerDecoration;
import android.support.v4.content.ContextCompat;

public class DefaultDividerColor implements FlexibleDividerDecoration.ColorProvider {

    private BaseRecyclerAdapter adapter;

    public DefaultDividerColor(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        int color = ContextCompat.getColor(BaApp.getAppContext(), R.color.news_divider);
        // A null adapter or a negative position returns the resolved colour early, and every other
        // position receives that same colour as well, so the result never depends on the position.
        if (adapter == null || position < 0) {
            return color;
        }
        return color;
    }
}
