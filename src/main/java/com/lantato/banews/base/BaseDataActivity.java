/*
 * Bridges ChannelListView callbacks onto the base activity. onItemInserted converts integer type
 * codes into calls to the handler for each code. onItemAdded is an empty default that subclasses
 * may override.
 */
package com.lantato.banews.base;

import app.news.ChannelListView;
import app.news.Presenter;

public abstract class BaseDataActivity<T extends Presenter, R> extends BaseActivity<T> implements ChannelListView<R> {
    @Override
    public void onItemAdded(R item) {

    }

    // Dispatches a result to the handler for its type
    @Override
    public void onItemInserted(R item, int itemType, boolean noMoreData) {
        // Only codes 1 and 9 pass the item on, and only 5 reaches onItemAdded. Codes without a
        // case, such as 0 or 11, are ignored.
        switch (itemType) {
            case 1:
            case 9:
                onItemUpdated(item, itemType, noMoreData);
                break;
            case 2:
            case 6:
                onPageLoaded(itemType);
                break;
            case 3:
            case 7:
                onPageFailed(itemType);
                break;
            case 4:
            case 8:
            case 10:
                onPageLoadedWithMore(itemType, noMoreData);
                break;
            case 5:
                onItemAdded(item);
                break;
            default:
                break;
        }
    }
}
