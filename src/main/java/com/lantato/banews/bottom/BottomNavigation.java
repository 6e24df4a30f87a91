/*
 * A horizontal bar of TabItem children that tracks which tab is selected and reports changes to a
 * TabListener. After inflation, onFinishInflate calls initTabs. That numbers each child by its
 * index, registers this bar as its click callback and simulates a click on the default tab. The
 * click goes back through onIndexChanged, which updates selectedItem, redraws all tabs through
 * refreshTabs and notifies the listener. selectedItem and previousItem are shared by these paths:
 * previousItem is passed to the listener as the tab being left.
 */
package com.lantato.banews.bottom;

import app.news.IndexCallback;
import app.news.TabListener;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部bar
 */

public class BottomNavigation extends LinearLayout implements IndexCallback {

    private TabListener itemChangeListener;
    private int defaultItem = 0;
    /**
     * -1 means no tab selected yet, so getCurrentTab returns null until the first click.
     */
    private int selectedItem = -1;
    /**
     * Starts equal to defaultItem, 0, and is later set to each newly selected position.
     */
    private int previousItem = defaultItem;
    private List<TabItem> tabs = new ArrayList<>();

    public BottomNavigation(Context context) {
        super(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Any child that is not a TabItem throws. Because of that, a child's index always equals its
     * index in tabs, which onIndexChanged and getCurrentTab rely on. With no children nothing
     * happens and no tab is selected.
     */
    private void initTabs() {
        if (getChildCount() > 0) {
            int pos = -1;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof TabItem) {
                    TabItem tab = (TabItem) getChildAt(i);
                    tab.setPosition(i);
                    tabs.add(tab);
                    tab.setOnTabItemClickListener(this);

                    if (getDefaultItem() == i) {
                        pos = i;
                    }
                } else {
                    throw new RuntimeException("Bottom navigation only accept tab item as child.");
                }
            }

            // performClick routes through TabItem.onClick into onIndexChanged. During inflation
            // itemChangeListener is usually still null, so this only sets selection state without
            // a callback.
            if (pos >= 0) {
                //模拟点击 --设置默认的界面
                tabs.get(pos).performClick();
            }
        }
    }

    /**
     * setLoading(false) runs first and sets the red dot from the old selection. setBottomSelected
     * then corrects it only for tabs whose selection actually changed.
     */
    private void refreshTabs() {
        if (!tabs.isEmpty()) {
            int len = tabs.size();
            for (int i = 0; i < len; i++) {
                TabItem item = tabs.get(i);
                item.setLoading(false);
                item.setBottomSelected(selectedItem == item.getPosition());
            }
        }
    }

    /**
     * Positions at or past the tab count are ignored. Tapping the selected tab again calls
     * onTabSelected. Selecting a new tab calls onTabSelectedAt with the previous position, then
     * records the new one. For example, from tab 0 to tab 2 the listener gets (tab 2, 0), and
     * previousItem becomes 2.
     */
    @Override
    public void onIndexChanged(int position) {
        if (position < tabs.size()) {
            if (selectedItem == position) {
                if (itemChangeListener != null) {
                    itemChangeListener.onTabSelected(tabs.get(position));
                }

            } else {
                selectedItem = position;
                refreshTabs();
                if (itemChangeListener != null) {
                    itemChangeListener.onTabSelectedAt(tabs.get(position), previousItem);
                }
                previousItem = position;
            }
        }
    }

    /**
     * Returns null while selectedItem is -1 or out of range.
     */
    public TabItem getCurrentTab() {
        int len = tabs.size();
        if (selectedItem >= 0 && selectedItem < len) {
            return tabs.get(selectedItem);
        } else {
            return null;
        }
    }

    public int getDefaultItem() {
        return defaultItem;
    }

    /**
     * Automatically called after inflated as composite view.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTabs();
    }

    /**
     * Must be called after the tabs are built, or any value at or above the count throws. It only
     * records the default and previous index; it does not click or redraw anything.
     */
    public void setDefaultItem(int itemId) {
        final int tabCount = tabs.size();
        if (itemId >= tabCount) {
            throw new IllegalStateException("不能超过Tab总数=" + tabCount + " 当前设置=" + itemId);
        }

        defaultItem = itemId;
        previousItem = itemId;
    }

    /**
     * Reports the default tab once, right away, with previousItem as the old position. For
     * example, after the initial click on tab 0 this sends (tab 0, 0). The listener is used
     * directly here, so it must be non-null.
     */
    public void setOnSelectedItemChangeListener(TabListener listener) {
        itemChangeListener = listener;

        int len = tabs.size();
        //初始的时候回调该值
        if (defaultItem >= 0 && defaultItem < len) {
            listener.onTabSelectedAt(tabs.get(defaultItem), previousItem);
        }
    }
}
