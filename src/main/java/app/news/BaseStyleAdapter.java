/*
 * Builds the view holders for a recycler list of styled items. Each view type number maps to one
 * layout and holder class, and every holder is then given click handling by the base adapter's
 * setClickListener. onCreateViewHolder only delegates to createViewHolderByType, which subclasses
 * can override and still call as their fallback.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;

import java.util.List;

public abstract class BaseStyleAdapter<T extends IBaseStyle> extends BaseRecyclerAdapter<T> {

    public BaseStyleAdapter(BaseActivity activity, List list) {
        super(activity, list);
    }

    public BaseViewHolder createViewHolderByType(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        // Types 1, 100, 101 and 20 get their own layouts. Any other value, including an unknown
        // one, falls to the default item layout, so this method never returns null.
        switch (viewType) {
            case 1:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_footer, parent, false), false);
                break;
            case 100:
                holder = new ChannelHolder(activity, inflater.inflate(R.layout.item_channel, parent, false), false);
                break;
            case 101:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.showcase_channel_item, parent, false), false);
                break;

            case 20:
                holder = new CommentHolder(activity, inflater.inflate(R.layout.item_news_comment_noti, parent, false), true);
                break;


            default:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_default, parent, false), true);
                break;
        }

        // Runs after the switch, so every branch's holder gets the same click wiring.
        setClickListener(holder);

        return holder;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderByType(parent, viewType);
    }
}
