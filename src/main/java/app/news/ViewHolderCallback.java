/*
 * Callback that receives one RecyclerView view holder.
 */
package app.news;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderCallback {

    void onViewHolder(RecyclerView.ViewHolder vh);
}
