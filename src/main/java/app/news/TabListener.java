/*
 * Callback for a selected tab, with or without its position.
 */
package app.news;

import com.lantato.banews.bottom.TabItem;

public interface TabListener {

    void onTabSelected(TabItem tab);

    void onTabSelectedAt(TabItem item, int position);
}
