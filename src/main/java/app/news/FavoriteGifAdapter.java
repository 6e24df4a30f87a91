/*
 * News list adapter that builds a favourite-styled GIF holder for view type 7 and hands every
 * other type to NewsListAdapter. It also keeps a favoriteMode flag, which in this class is touched
 * only through its getter and setter.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

public abstract class FavoriteGifAdapter extends NewsListAdapter<NewsListBean> {

    /**
     * Starts false and is changed only through setFavoriteMode.
     */
    private boolean favoriteMode = false;

    public FavoriteGifAdapter(BaseActivity activity, List list) {
        super(activity, list);
    }

    @Override
    public BaseViewHolder createViewHolderByType(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 7: {
                holder = new NewsGifHolder(activity, inflater.inflate(R.layout.item_news_summary_favorite_gif, parent, false), true);
                break;
            }

            default:


        }
        // Only the holder built here is wired in this method. The super call wires its own holder
        // at its end, so wiring both paths here would call setClickListener twice on fallback
        // holders.
        if (null != holder) {
            setClickListener(holder);
        } else {
            holder = super.createViewHolderByType(parent, viewType);
        }
        return holder;
    }

    public void setFavoriteMode(boolean favoriteMode) {
        this.favoriteMode = favoriteMode;
    }

    public boolean isFavoriteMode() {
        return favoriteMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderByType(parent, viewType);
    }
}
