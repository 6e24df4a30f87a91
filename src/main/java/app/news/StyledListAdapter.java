/*
 * Flattens a list of style sections into one RecyclerView sequence in which each section
 * contributes an optional header row, its item rows and an optional footer row, with an optional
 * loading row at the very end. refresh() recounts the rows, reallocates four parallel arrays
 * indexed by adapter position, and fills them with the section index, item index and header/footer
 * flags; view typing and binding then only read these arrays. refresh runs in the constructor, on
 * a whole-dataset change notification, when the loading row is shown or hidden, and lazily when
 * the arrays are null. Subclasses supply only the view type of item rows.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;

import java.util.List;
import com.bumptech.glide.Glide;

public abstract class StyledListAdapter extends RecyclerView.Adapter {

    /**
     * Sections are read live from this list, but row positions come from the cached arrays, so any
     * change to it must be followed by a dataset change notification or refresh() before positions
     * match again.
     */
    protected List<StyleSection<? extends IBaseStyle>> groups;
    protected BaseActivity activity;

    protected LayoutInflater inflater;

    // 存储组和内容位置的数组, 直接决定了要显示的内容
    private int[] headerPositions = null;
    private int[] itemIndexes = null;

    // 存储位置是组头还是组脚的数组
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;

    // 是否在末尾显示加载中的底部
    private boolean showCount = false;
    // 储存总的Count数, 不需要多次计算总数
    private int itemCount = 0;

    /**
     * The comment and title listeners are handed to holders when those holders are created, and
     * the item listener is attached during binding, so set them before the rows that need them are
     * created or bound.
     */
    private CommentClickListener commentListener;
    private PositionCallback titleListener;
    private ChildScrollListener itemClickListener;

    public StyledListAdapter(BaseActivity activity, List<StyleSection<? extends IBaseStyle>> groupList) {
        this.groups = groupList;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        registerAdapterDataObserver(new DataObserver());
        refresh();
    }

    /**
     * 计算总行数: 每组的头部、内容和脚部, 以及加载中的底部
     */
    private int computeItemCount() {
        // Example: section A with a header, 2 items and a footer, plus section B with 1 item only,
        // plus the loading row gives 4 + 1 + 1 = 6 rows; a section with no items adds nothing,
        // because headers and footers require items.
        int itemCount = 0;
        int groupCount = getGroupCount();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            int h = hasHeader(groupIndex) ? 1 : 0;
            int cellCountInGroup = h + getItemCountInGroup(groupIndex);
            int f = hasFooter(groupIndex) ? 1 : 0;
            itemCount += cellCountInGroup + f;
        }
        return itemCount + (showCount ? 1 : 0);
    }

    private int getGroupCount() {
        return CollectionUtils.isEmpty(groups) ? 0 : groups.size();
    }

    protected int getItemCountInGroup(int position) {
        int count = 0;
        if (!CollectionUtils.isEmpty(groups) && position < groups.size()) {
            List<? extends IBaseStyle> items = groups.get(position).items;
            count = CollectionUtils.isEmpty(items) ? 0 : items.size();
        }
        return count;
    }

    /**
     * Header and footer rows exist only when the section's style asks for them and the section has
     * at least one item, which keeps computeItemCount and buildPositionMap counting the same rows.
     */
    private boolean hasHeader(int groupIndex) {
        return !CollectionUtils.isEmpty(groups) && (groupIndex < groups.size() && groups.get(groupIndex).styleConfig.showHeader && !CollectionUtils.isEmpty(groups.get(groupIndex).items));
    }

    private boolean hasFooter(int groupIndex) {
        return !CollectionUtils.isEmpty(groups) && (groupIndex < groups.size() && groups.get(groupIndex).styleConfig.showFooter && !CollectionUtils.isEmpty(groups.get(groupIndex).items));
    }

    /**
     * Each array has a slot for the loading row, which buildPositionMap leaves at default values;
     * getItemViewType and bindItemView check for that row before reading the arrays.
     */
    private void allocateArrays(int itemCount) {
        headerPositions = new int[itemCount];
        itemIndexes = new int[itemCount];
        headerFlags = new boolean[itemCount];
        footerFlags = new boolean[itemCount];
    }

    private void setItemInfo(int dataId, boolean header, boolean footer, int group, int index) {
        headerFlags[dataId] = header;
        footerFlags[dataId] = footer;
        headerPositions[dataId] = group;
        itemIndexes[dataId] = index;
    }

    /**
     * Order matters: the count sizes the arrays and the map then fills them, so buildPositionMap
     * must not run against arrays sized for an older count.
     */
    protected void refresh() {
        itemCount = computeItemCount();
        allocateArrays(itemCount);
        buildPositionMap();
    }

    private boolean isFooterPosition(int position) {
        if (footerFlags == null) refresh();
        return footerFlags[position];
    }

    private boolean isHeaderPosition(int position) {
        if (headerFlags == null) refresh();
        return headerFlags[position];
    }

    private void buildPositionMap() {
        // dataId 即适配器中的位置
        int dataId = 0;
        // Fills positions in the same order computeItemCount counts them. In the example above,
        // positions 0 to 3 are A's header, items 0 and 1, and footer, 4 is B's item 0, and 5 is
        // the unfilled loading row; header and footer slots store item index 0.
        int groupCount = getGroupCount();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            if (hasHeader(groupIndex)) {
                setItemInfo(dataId, true, false, groupIndex, 0);
                dataId += 1;
            }
            int itemCount = getItemCountInGroup(groupIndex);
            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                setItemInfo(dataId, false, false, groupIndex, itemIndex);
                dataId += 1;
            }
            if (hasFooter(groupIndex)) {
                setItemInfo(dataId, false, true, groupIndex, 0);
                dataId += 1;
            }
        }
    }

    /**
     * 每个StyleSection自带头部和脚部的ViewType, 内容的ViewType由子类提供
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The loading row is the last position and gets view type 1, which createViewHolderByType
        // turns into the item_footer layout.
        if (showCount && (getItemCount() - 1) == position) {
            // 加载中的底部
            viewType = 1;
        } else {
            if (headerPositions == null) {
                refresh();
            }
            int groupIndex = headerPositions[position];
            int itemIndex = itemIndexes[position];

            // Header and footer types come from the section's style config, falling back to 3000
            // for an out-of-range section; 3000 has no case in createViewHolderByType and so uses
            // the default layout.
            if (isHeaderPosition(position)) {
                viewType = headerViewType(groupIndex);
            } else if (isFooterPosition(position)) {
                viewType = footerViewType(groupIndex);
            } else {
                viewType = getItemType(groupIndex, itemIndex);
            }
        }
        return viewType;
    }

    private int headerViewType(int styleGroup) {
        if (!CollectionUtils.isEmpty(groups) && styleGroup < groups.size()) {
            return groups.get(styleGroup).styleConfig.headerType;
        }
        return 3000;
    }

    private int footerViewType(int styleGroup) {
        if (!CollectionUtils.isEmpty(groups) && styleGroup < groups.size()) {
            return groups.get(styleGroup).styleConfig.footerType;
        }
        return 3000;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup data, int viewType) {
        return createViewHolderByType(data, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((BaseViewHolder) holder, position);
    }


    @Override
    public final int getItemCount() {
        return itemCount;
    }


    protected abstract int getItemType(int styleGroup, int childPosition);

    public BaseViewHolder createViewHolderByType(ViewGroup data, int viewType) {
        BaseViewHolder holder;
        // Each view type picks a holder class and layout. Inflating with attachToRoot false leaves
        // attaching the view to RecyclerView, and any unlisted type falls back to item_default.
        switch (viewType) {
            case 20:
                holder = new CommentNotificationHolder(activity, inflater.inflate(R.layout.item_news_comment, data, false), false, commentListener);
                break;
            case 5001:
                holder = new NativeAdHolder(activity, inflater.inflate(R.layout.item_ad_large_image, data, false), true);
                break;
            case 23:
                holder = new RetryFooterHolder(activity, inflater.inflate(R.layout.item_comment_title, data, false), false, titleListener);
                break;
            case 24:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_comment_no_data, data, false), false);
                break;
            case 2000:
                holder = new FullWidthImageHolder(activity, inflater.inflate(R.layout.item_line_two_w, data, false), false);
                break;
            case 1:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_footer, data, false), false);
                break;
            default:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_default, data, false), false);
                break;
        }
        return holder;
    }

    public void bindItemView(BaseViewHolder holder, int position) {
        // The loading row has no section or item behind it, so it is not bound.
        if (showCount && position == getItemCount() - 1) {
            return;
        }
        int groupIndex = headerPositions[position];
        int itemIndex = itemIndexes[position];

        // Headers and footers are bound with the section's style config as their data, and items
        // with the IBaseStyle element at their index.
        if (isHeaderPosition(position)) {
            bindHeader(holder, groupIndex, position);
        } else if (isFooterPosition(position)) {
            bindFooter(holder, groupIndex, position);
        } else {
            bindItem(holder, groupIndex, itemIndex, position);
        }
    }

    private void bindHeader(BaseViewHolder holder, int styleGroup, int position) {
        if (!CollectionUtils.isEmpty(groups) && styleGroup < groups.size()) {
            final StyleSection<? extends IBaseStyle> group = groups.get(styleGroup);
            if (group != null) {
                holder.bind(Glide.with(activity), null, position, group.styleConfig, null);
            }
        }
    }

    private void bindFooter(BaseViewHolder holder, int styleGroup, int position) {
        if (!CollectionUtils.isEmpty(groups) && styleGroup < groups.size()) {
            final StyleSection<? extends IBaseStyle> group = groups.get(styleGroup);
            if (group != null) {
                holder.bind(Glide.with(activity), null, position, group.styleConfig, null);
            }
        }
    }

    private void bindItem(BaseViewHolder holder, final int styleGroup, final int styleIndex, final int position) {
        if (!CollectionUtils.isEmpty(groups.get(styleGroup).items) && styleGroup < groups.size()) {
            IBaseStyle item = groups.get(styleGroup).items.get(styleIndex);
            holder.bind(Glide.with(activity), null, position, item, null);

            // The listener reports the section index, item index and adapter position captured at
            // bind time, and it is only installed when a listener is set and the holder reports
            // itself clickable.
            if (itemClickListener != null && holder.isClickable())
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onChildScroll(v, styleGroup, styleIndex, position);
                    }
                });
        }
    }

    /**
     * Only the whole-dataset onChanged callback rebuilds the map here; ranged notifications such
     * as notifyItemInserted do not trigger refresh.
     */
    class DataObserver extends RecyclerView.AdapterDataObserver {

        private DataObserver() {}

        @Override
        public void onChanged() {
            refresh();
        }
    }

    public void setCommentListener(CommentClickListener listener) {
        this.commentListener = listener;
    }

    public void setTitleListener(PositionCallback listener) {
        this.titleListener = listener;
    }

    public void setItemClickListener(ChildScrollListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Maps an adapter position to its section, returning null for a negative position, an empty
     * section list, or a position past the arrays.
     */
    public StyleSection getGroup(int position) {
        if (position < 0 || CollectionUtils.isEmpty(groups))
            return null;
        if (headerPositions == null)
            refresh();
        if (position < headerPositions.length) {
            int styleGroup = headerPositions[position];
            return styleGroup < groups.size() ? groups.get(styleGroup) : null;
        }
        return null;
    }

    /**
     * Adds the loading row after the last section and rebuilds the position arrays, including the
     * extra slot.
     */
    public void showLoading() {
        showCount = true;
        refresh();
    }

    /**
     * The removed index is taken while the count still includes the loading row; refreshing first
     * would shrink the count and notify the wrong position.
     */
    public void hideLoading() {
        // 先通知移除最后一项(加载中的底部), 再重新计算
        notifyItemRemoved(getItemCount() - 1);
        showCount = false;
        refresh();
    }

    public final boolean isEmpty() {
        return CollectionUtils.isEmpty(groups);
    }

    public final List<StyleSection<? extends IBaseStyle>> getGroups() {
        return groups;
    }

    /**
     * Returns the final section in the list, or null when there are no sections.
     */
    public final StyleSection getLastGroup() {
        return CollectionUtils.isEmpty(groups) ? null : groups.get(groups.size() - 1);
    }
}
