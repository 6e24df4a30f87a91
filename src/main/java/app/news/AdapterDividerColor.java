/*
 * Supplies the colour for a RecyclerView divider decoration by resolving the news_divider colour
 * resource through the application context, so every position gets the same colour.
 */
package app.news;

import android.support.v7.widget.RecyclerView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.recyclerview.divider.FlexibleDividerDecoration;
import android.support.v4.content.ContextCompat;

public class AdapterDividerColor implements FlexibleDividerDecoration.ColorProvider {

    private StyledListAdapter adapter;

    public AdapterDividerColor(StyledListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return ContextCompat.getColor(BaApp.getAppContext(), R.color.news_divider);
    }
}
