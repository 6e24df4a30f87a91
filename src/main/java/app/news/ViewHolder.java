/*
 * Holds a page's root view. The constructor rejects null, so adapters can add itemView to a
 * container without checking it.
 */
package app.news;

import android.view.View;

public abstract class ViewHolder {
    public View itemView;

    public ViewHolder(View itemView) {
        if (itemView == null) {
            throw new IllegalArgumentException("itemView may not be null");
        }
        this.itemView = itemView;
    }
}
