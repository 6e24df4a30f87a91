/*
 * ChannelTouchCallback calls onSelected when a drag or swipe starts on a holder and onClear when
 * it ends.
 */
package app.news;

public interface DragStateHolder {

    void onSelected();

    void onClear();
}
