/*
 * Click callback that hands over the view that asked for a refresh.
 */
package app.news;

import android.view.View;

public interface RefreshClickListener {

    void onRefreshClick(View v);
}
