/*
 * Hooks the channel items of a RecyclerView into ItemTouchHelper for long-press reordering and
 * swipe removal, leaving the data changes to ChannelEditAdapter's moveItem and removeChannel. Grid
 * layouts get four-way drag and no swipe. Any other layout gets vertical drag plus horizontal
 * swipe, and the row fades with its offset while it is swiped. Holders that implement
 * DragStateHolder get onSelected when a drag or swipe starts and onClear when ItemTouchHelper
 * clears the view.
 */
package app.news;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.List;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ChannelTouchCallback extends ItemTouchHelper.Callback {

    private final ChannelEditAdapter adapter;

    public ChannelTouchCallback(ChannelEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 网格:上下左右拖拽,不侧滑
            final int dragFlags = 15;
            return makeMovementFlags(dragFlags, 0);
        } else {
            // 列表:上下拖拽,左右侧滑
            final int dragFlags = 3;
            // 48 is START|END (16|32), so the swipe directions follow the layout direction.
            final int swipeFlags = 48;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 侧滑时随位移淡出
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drag and idle states keep ItemTouchHelper's default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.removeChannel(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, drag or swipe, counts as a start. The matching end is reported in
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateHolder) {
                ((DragStateHolder) viewHolder).onSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap, so a drag stops at rows of another type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        final List<NewsChannelBean> channels = adapter.getItems();

        if (channels == null || channels.isEmpty()) {
            return false;
        }
        final int size = channels.size();
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();

        // An adapter position is -1 (RecyclerView.NO_POSITION) while a holder's position is
        // unknown, for example during a pending layout. Such moves are refused.
        if (fromPosition < 0 || toPosition < 0) {
            return false;
        }

        // Both positions must fall inside the item list. With 8 channels, for example, a target at
        // position 8 or beyond is refused.
        if (fromPosition < size && toPosition < size) {
            // 固定频道不可移动
            if (channels.get(fromPosition).fix == 1) {
                return false;
            }
            // Returning true after moveItem tells ItemTouchHelper the move was applied, so it
            // keeps tracking the dragged view at its new index.
            adapter.moveItem(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the alpha that the swipe fade left behind, since the view may be recycled for
        // another row. This runs after super.clearView.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof DragStateHolder) {
            ((DragStateHolder) viewHolder).onClear();
        }
    }
}
