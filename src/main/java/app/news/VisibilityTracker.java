/*
 * On every handled scroll state, takes the first and last visible positions and asks the item
 * source for trackable items at both. It measures each item's view with VisibilityUtils, then
 * reports the first as visible and the last as invisible. The two-argument constructor uses
 * VisibilityListenerAdapter, so items handle the events themselves.
 */
package app.news;

import android.view.View;

public class VisibilityTracker extends ScrollStateDispatcher {
    private final VisibilityListener<VisibleItem> listener;
    private final VisibleItemSource visibleItemSource;


    public VisibilityTracker(VisibilityListener<VisibleItem> listener, VisibleItemSource visibleItemSource, LayoutInfo layoutInfo) {
        super(layoutInfo);
        this.listener = listener;
        this.visibleItemSource = visibleItemSource;
    }

    public VisibilityTracker(VisibleItemSource visibleItemSource, LayoutInfo layoutInfo) {
        this(new VisibilityListenerAdapter(), visibleItemSource, layoutInfo);
    }

    @Override
    protected void onScroll(LayoutInfo layoutInfo) {
        // Does nothing when no items are tracked. visibleItemSource is read here, so it must not
        // be null.
        if (listener != null && visibleItemSource.getTrackedItemCount() > 0) {
            int firstVisiblePos = layoutInfo.getFirstVisiblePosition();
            int lastVisiblePos = layoutInfo.getLastVisiblePosition();
            // When a single position is visible, first and last are the same. That item then gets
            // onVisible followed by onInvisible with the same percentage.
            VisibleItem ifShown = visibleItemSource.getVisibleItem(firstVisiblePos);
            VisibleItem ifHidden = visibleItemSource.getVisibleItem(lastVisiblePos);
            View v;
            int percent;
            if (ifShown != null) {
                v = layoutInfo.getViewAt(firstVisiblePos);
                percent = VisibilityUtils.getVisiblePercent(v);
                listener.onVisible(ifShown, firstVisiblePos, percent);
            }
            if (ifHidden != null) {
                v = layoutInfo.getViewAt(lastVisiblePos);
                percent = VisibilityUtils.getVisiblePercent(v);
                listener.onInvisible(ifHidden, lastVisiblePos, percent);
            }
        }
    }

    public interface VisibilityListener<T extends VisibleItem> {
        void onVisible(T shown, int position, int visiblePercent);

        void onInvisible(T hidden, int position, int visiblePercent);
    }
    
}
