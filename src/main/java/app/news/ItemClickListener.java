/*
 * Click callback that passes the clicked view together with its BaseViewHolder wrapper.
 */
package app.news;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, BaseViewHolder wrapper);
}
