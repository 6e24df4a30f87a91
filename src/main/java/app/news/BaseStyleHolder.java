package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;

import app.news.qi;

/**
 * A raw-typed base for holders whose look does not depend on item data. Its bind does nothing.
 */
public class BaseStyleHolder extends BaseNewsHolder {

    public BaseStyleHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    @Override
    public void bind(qi requestManager, ItemAdapter adapter, int position, IBaseStyle activeModel, RecyclerView recycler) {
    }
}
