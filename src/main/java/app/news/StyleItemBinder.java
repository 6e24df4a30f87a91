package app.news;

import android.support.v7.widget.RecyclerView;

import com.lantato.banews.bean.IBaseStyle;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

/**
 * Binds one item of style type T into a holder at a position.
 */
public interface StyleItemBinder<T extends IBaseStyle> {
    void bind(RequestManager requestManager, FragmentManager fragmentManager, int position, T t, RecyclerView recyclerView);
}
