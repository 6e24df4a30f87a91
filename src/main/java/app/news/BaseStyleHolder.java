/*
 * Gives a holder for IBaseStyle rows whose bind leaves the row unchanged; ChannelHolder extends it
 * and sets its looks through drag-state callbacks instead of through binding.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;

import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class BaseStyleHolder extends BaseViewHolder {

    public BaseStyleHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    /**
     * Binding does nothing, so a recycled row keeps its last text and styling until other code
     * changes them.
     */
    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int position, IBaseStyle item, RecyclerView recycler) {
    }
}
