/*
 * Callback that receives the int index of a selected entry.
 */
package app.news;

public interface PositionCallback {

    void onIndexSelected(int index);
}
