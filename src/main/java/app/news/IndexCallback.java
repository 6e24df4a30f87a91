/*
 * Callback that receives a single int, the newly chosen index.
 */
package app.news;

/**
 * 索引位置回调
 */

public interface IndexCallback {

    void onIndexChanged(int newIndex);
}
