/*
 * News list adapter that renders view type 20 as a comment row using the listener passed in at
 * construction. It leaves every other type to NewsListAdapter's holders.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;

import java.util.List;

public abstract class NewsCommentAdapter extends NewsListAdapter {
    private CommentClickListener listener;

    public NewsCommentAdapter(BaseActivity activity, List<IBaseStyle> list, CommentClickListener listener) {
        super(activity, list);
        this.listener = listener;
    }

    @Override
    public BaseViewHolder createViewHolderByType(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 20:
                View view = inflater.inflate(R.layout.item_news_comment, parent, false);
                holder = new CommentNotificationHolder(activity, view, false, listener);
                break;
            default:
        }
        // The comment holder returns without setClickListener and gets only the listener passed to
        // its constructor. Fallback holders are wired inside the super call.
        if (null != holder) {
            return holder;
        }
        return super.createViewHolderByType(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderByType(parent, viewType);
    }
}
