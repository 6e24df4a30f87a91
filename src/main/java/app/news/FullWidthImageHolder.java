package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.banews.base.BaseActivity;

public class FullWidthImageHolder extends BaseNewsHolder<NewsStyleItem> {

    public FullWidthImageHolder(BaseActivity activity, View view, boolean showFull) {
        super(activity, view, showFull);
    }

    @Override
    public void bind(RecyclerHolder holder, FragmentManager supportFragmentManager, int adapterPosition, NewsStyleItem newsBean, RecyclerView recyclerView) {
        // Full width. Height is newsBean.height in dp, so 100 at density 2 gives 200px.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = -1;
        lp.height = ViewUtils.dpToPx(activity, newsBean.height);
        itemView.setLayoutParams(lp);
    }

}
