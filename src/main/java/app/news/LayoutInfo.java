/*
 * Exposes a list layout's visible position range and its position-to-view lookup.
 */
package app.news;

import android.view.View;

public interface LayoutInfo {
    int getLastVisiblePosition();

    View getViewAt(int index);

    int getFirstVisiblePosition();
}
