package app.news;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;

/**
 * This is base view holder which should be extended by all holders
 *
 * @param <T> Type of the bound item
 */
public abstract class BaseViewHolder<T extends IBaseStyle> extends RecyclerView.ViewHolder implements StyleItemBinder<T> {

    protected BaseActivity activity;
    /**
     * Caches child views by resource id. A null lookup is not served from the cache, so it is
     * retried next time.
     */
    private SparseArray<View> views;
    private boolean clickable = true;

    /**
     * clickable false makes BaseRecyclerAdapter.setClickListener skip this row.
     */
    public BaseViewHolder(BaseActivity activity, View itemView, boolean clickable) {
        super(itemView);
        this.activity = activity;
        this.clickable = clickable;
        views = new SparseArray<>();
    }

    /**
     * The cast is unchecked; a wrong target type fails where the caller uses the result, not here.
     */
    private <T extends View> T findViewCached(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        //noinspection unchecked
        return (T) view;
    }

    /**
     * Find the view which has bee set cache or find and set cache
     */
    public View findView(int resId) {
        return findViewCached(resId);
    }

    /**
     * Find the text view which has bee set cache or find and set cache
     */
    public TextView findTextView(int resId) {
        return (TextView) findView(resId);
    }

    /**
     * Find the imageView view which has bee set cache or find and set cache
     */
    public ImageView findImageView(int resId) {
        return (ImageView) findView(resId);
    }

    /**
     * Find the checkbox view which has bee set cache or find and set cache
     */
    public CheckBox findCheckBox(int resId) {
        return (CheckBox) findView(resId);
    }

    /**
     * Find the progressBar which has bee set cache or find and set cache
     */
    public ProgressBar findProgressBar(int resId) {
        return (ProgressBar) findView(resId);
    }

    public boolean isClickable() {
        return clickable;
    }

}
