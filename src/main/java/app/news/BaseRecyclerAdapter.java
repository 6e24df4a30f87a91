/*
 * Keeps a list of styled items for a RecyclerView, maps each position to a view type taken from
 * the item's style, and leaves binding to subclasses through fillItem. While loadingMore is set,
 * an extra load-more row is counted after the items and gets view type 1, which bindItem never
 * fills. prependItems reshapes the list before adding new items: banner items of style 1000 and
 * 1001 are dropped, the style 8 header is moved or created at the front, and then the new items go
 * before it. Every mutator notifies the RecyclerView except clearItems.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T extends IBaseStyle> extends RecyclerView.Adapter {
    private static final int INVALID_POSITION = -1;
    protected BaseActivity activity;
    private List<T> items;
    protected ItemClickListener itemClickListener;
    private int selectedPosition = INVALID_POSITION;
    protected LayoutInflater inflater;

    /*
        * 底部加载更多样式
        * */
    private boolean loadingMore = false;


    protected BaseRecyclerAdapter(BaseActivity activity, List<T> newsListBeans) {
        this.activity = activity;
        // A null list is replaced by an empty one, so the list starts non-null; setItems can later
        // put null back, which getItemCount and getItemSize both handle.
        this.items = newsListBeans == null ? new ArrayList<T>() : newsListBeans;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * 3000 is the fallback type for an empty list, a position past the end (such as the load-more
     * row) or a null item.
     */
    private int getStyleAt(List<T> items, int i) {
        if (CollectionUtils.isEmpty(items)) {
            return 3000;
        } else if (i >= items.size()) {
            return 3000;
        } else {
            T item = items.get(i);
            if (item == null) {
                return 3000;
            }
            return item.getStyle();
        }
    }

    /**
     * Moves the header item (style 8) to the front, inserting a new one if none exists
     */
    private void moveHeaderToTop(List<T> items) {
        if (items.isEmpty()) {
            return;
        }
        int position = INVALID_POSITION;
        int size = items.size();
        for (int index = 0; index < size; index += 1) {
            if (items.get(index).getStyle() == 8) {
                position = index;
                break;
            }
        }
        if (position == INVALID_POSITION) {
            // The first item must be a NewsListBean; the new header copies its channelId and goes
            // in at index 0.
            NewsListBean prevNewsListBean = (NewsListBean) items.get(0);
            NewsListBean headerBean = new NewsListBean();
            headerBean.style = 8;
            headerBean.channelId = prevNewsListBean.channelId;
            items.add(0, (T) headerBean);
        } else if (position > INVALID_POSITION) {
            // Removing and then inserting at 0 keeps the other items in order: a header at index 2
            // in [a, b, H, c] gives [H, a, b, c].
            items.add(0, items.remove(position));
        }
    }

    private void removeBannerItems() {
        if (isEmpty()) {
            return;
        }
        int length = items.size();
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is walked by index.
        List<T> removedItems = new ArrayList<>();
        for (int index = 0; index < length; index += 1) {
            T newsListBean = items.get(index);
            switch (newsListBean.getStyle()) {
                case 1000:
                case 1001:
                    removedItems.add(newsListBean);
            }
        }
        items.removeAll(removedItems);
    }

    public T getItem(int position) {
        // A position past the end returns null instead of throwing, which covers the load-more
        // row.
        if (items != null && !items.isEmpty() && position < getItemSize()) {
            return this.items.get(position);
        }
        return null;
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(int location, T newsListBean) {

        // Any location at or past the end appends; both branches redraw the whole list.
        if (location >= items.size()) {
            items.add(newsListBean);
            notifyDataSetChanged();
        } else {
            items.add(location, newsListBean);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        clearItemAnimation((BaseViewHolder) holder);
    }

    public void clearItemAnimation(BaseViewHolder holder) {
        // The base detach callback runs here, so it also runs when this method is called directly
        // on a holder.
        super.onViewDetachedFromWindow(holder);
        if (holder.itemView.getAnimation() != null) {
            if (holder.itemView.getAnimation().hasStarted()) {
                holder.itemView.clearAnimation();
            }
        }

    }

    /**
     * 绑定item
     */
    public void bindItem(BaseViewHolder holder, int position) {
        // View type 1 is the load-more row, which has no item to fill.
        if (getItemViewType(position) != 1) {
            fillItem(holder, position, items.get(position));
        }
    }

    /**
     * 填充item
     */
    public abstract void fillItem(BaseViewHolder holder, int position, T newsListBean);

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (!CollectionUtils.isEmpty(items) && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Set the click listener for listItem
     */
    protected void setClickListener(final BaseViewHolder holder) {
        if (itemClickListener != null && holder.isClickable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, holder);
                }
            });
        }
    }

    public void appendItems(List<T> moreItems) {
        // The old size is where the inserted range begins: 4 items plus 3 more notifies 3 inserted
        // from position 4.
        int length = items.size();
        items.addAll(moreItems);
        notifyItemRangeInserted(length, moreItems.size());
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(items);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void prependItems(List<T> newItems) {
        removeBannerItems();
        moveHeaderToTop(items);
        // After the insert the header sits right after the new items, and the selected position
        // points at it: 3 new items put the header at index 3.
        setSelectedPosition(newItems.size());
        items.addAll(0, newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // No notify is sent here; the caller must refresh the view.
        if (!isEmpty()) {
            this.items.clear();
        }
    }

    public T getLastItem() {
        return isEmpty() ? null : items.get(items.size() - 1);
    }

    public int getItemSize() {
        return items != null ? items.size() : 0;
    }

    public void showLoadMore() {
        loadingMore = true;
    }

    @Override
    public int getItemCount() {
        // With loadingMore set, 5 items give a count of 6; a null list gives 0 whether or not the
        // flag is set.
        int count = loadingMore ? 1 : 0;
        return items != null ? items.size() + count : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the load-more row: with 5 items and loadingMore set, position
        // 5 has type 1.
        if (loadingMore && getItemCount() - 1 == position) {
            return 1;
        } else {
            return getStyleAt(items, position);
        }
    }


    public void hideLoadMore() {
        // Without the load-more row there is nothing to remove.
        if (!loadingMore) {
            return;
        }
        // The removal is reported while the flag still counts the row, so the index is that of the
        // load-more row.
        notifyItemRemoved(getItemCount() - 1);
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }
}
