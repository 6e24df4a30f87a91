/*
 * Default listener that forwards each event to the item's own onShown or onHidden and skips null
 * items.
 */
package app.news;

public class VisibilityListenerAdapter implements VisibilityTracker.VisibilityListener<VisibleItem> {
    @Override
    public void onVisible(VisibleItem visibleItem, int pos, int visiblePercent) {
        if (visibleItem != null) {
            visibleItem.onShown(pos, visiblePercent);
        }
    }

    @Override
    public void onInvisible(VisibleItem visibleItem, int pos, int visiblePercent) {
        if (visibleItem != null) {
            visibleItem.onHidden(pos, visiblePercent);
        }
    }
}
