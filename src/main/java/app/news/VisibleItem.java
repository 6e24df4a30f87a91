/*
 * Item told its position and visible percentage when the tracker reports it shown or hidden.
 */
package app.news;

public interface VisibleItem {
    void onShown(int position, int visiblePercent);

    void onHidden(int position, int visiblePercent);
}
