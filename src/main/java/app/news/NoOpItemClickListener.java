/*
 * Abstract ItemClickListener whose onItemClick is empty, so subclasses inherit a no-op click.
 */
package app.news;

import android.view.View;

public abstract class NoOpItemClickListener implements ItemClickListener {
    @Override
    public void onItemClick(View view, BaseViewHolder wrapper) {

    }
}
