/*
 * Callback that hands over a scrolled child view and three int values: first, last and total.
 */
package app.news;

import android.view.View;

public interface ChildScrollListener {

    void onChildScroll(View childView, int first, int last, int total);
}
