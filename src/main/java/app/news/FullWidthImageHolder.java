/*
 * Sizes the row and nothing else: full width, with a height in dp taken from the style item's
 * value.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.banews.base.BaseActivity;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class FullWidthImageHolder extends BaseViewHolder<NewsStyleItem> {

    public FullWidthImageHolder(BaseActivity activity, View view, boolean showFull) {
        super(activity, view, showFull);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager supportFragmentManager, int adapterPosition, NewsStyleItem newsBean, RecyclerView recyclerView) {
        // Full width. Height is newsBean.value in dp, so 100 at density 2 gives 200px.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dpToPx(activity, newsBean.value);
        // Setting the params back on the view is what applies the new size.
        itemView.setLayoutParams(lp);
    }

}
