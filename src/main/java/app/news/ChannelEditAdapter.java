package app.news;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.widget.LabelTextView;

import java.util.List;
import android.support.v4.view.MotionEventCompat;

/**
 * Binds the channel list in the channel edit screen and reorders it when a drag moves a row.
 * fillItem sets each row's text, fixed or movable look, label and text size, and installs a touch
 * listener that reports a press on a movable row to the drag callback. moveItem then shifts the
 * bean within the shared list and marks it user-changed. Fixed channels (fix == 1) can neither
 * start a drag nor be a move target.
 */
public class ChannelEditAdapter extends BaseStyleAdapter<NewsChannelBean> {

    private final ViewHolderCallback dragCallback;
    private Context context;
    private final boolean editMode;

    public ChannelEditAdapter(BaseActivity activity, List items, ViewHolderCallback callback) {
        super(activity, items);
        dragCallback = callback;
        context = activity;
        // Read once here, so a change to the preference shows only in an adapter created
        // afterwards.
        editMode = AppPreferences.getInstance().getBoolean("i_s_l_r_t", false);
    }

    private void trackEvent(String eventName) {
        AnalyticsTracker.getInstance().logEvent(eventName);
    }

    @Override
    public void fillItem(final BaseViewHolder holder, int position, final NewsChannelBean channel) {
        final LabelTextView textView = (LabelTextView) holder.findView(R.id.item_channel_text);
        textView.setText(channel.name);

        //如果是默认频道
        if (channel.fix == 1) {
            //设置默认频道的字体颜色
            textView.setTextColor(activity.getResources().getColor(R.color.channel_fix_background));
            //设置默认频道的背景
            textView.setBackgroundResource(R.drawable.channel_item_background_unchange);
            ((ChannelHolder) holder).setFixedBackground(true);
        } else {
            // A recycled row may have shown a fixed channel: the movable look comes back.
            textView.setTextColor(activity.getResources().getColor(R.color.channel_text_color));
            textView.setBackgroundResource(R.drawable.channel_item_background);
            ((ChannelHolder) holder).setFixedBackground(false);
        }

        // A tag of 10 shows NEW only when the preference flag is set; a tag of 1 shows HOT
        // regardless of it.
        if (channel.tag == 10 && editMode) {
            textView.setLabelColor(context.getResources().getColor(R.color.brand_color)).setLabelText("NEW").show();
        } else if (channel.tag == 1) {
            textView.setLabelColor(context.getResources().getColor(R.color.grid_hot_bg)).setLabelText("HOT").show();
        } else {
            // No label text means no label is drawn.
            textView.setLabelText(null);
        }

        if ("10004".equals(channel.id)) {
            textView.setTextSize(activity.getResources().getInteger(R.integer.channel_item_long));
        } else {
            // The layout's size, 14sp.
            textView.setTextSize(14);
        }

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (channel.fix == 1) {
                    // Returning true consumes the touch on a fixed channel, so it never starts a
                    // drag.
                    return true;
                } else {
                    // Only the press starts a drag; moves and releases return false and go on with
                    // normal handling.
                    if (MotionEventCompat.getActionMasked(motionEvent) != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    dragCallback.onViewHolder(holder);
                    return false;
                }
            }
        });
    }



    public boolean moveItem(int from, int to) {
        // Every path returns true, including the no-op cases: equal positions, an empty list, an
        // out-of-range position or a fixed target.
        if (from == to) {
            return true;
        }
        if (isEmpty()) {
            return true;
        }
        int size = getItemSize();
        if (to >= size || from >= size) {
            return true;
        }
        List<NewsChannelBean> datas = getItems();
        NewsChannelBean toBean = datas.get(to);
        if (toBean.fix == 1) { //如果移动到的位置是默认频道则取消移动
            return true;
        }
        NewsChannelBean bean = datas.get(from);
        bean.userChange = 1;
        if (from > to) {
            // Moving up inserts first, which pushes the old entry one place down, hence the
            // removal at from + 1: moving from 4 to 1 inserts at 1 and removes index 5.
            datas.add(to, bean);
            datas.remove(from + 1);
        } else {
            // Moving down removes first, so the later items shift up and the insert at to lands on
            // the target: moving from 1 to 4 leaves the bean at index 4.
            datas.remove(from);
            datas.add(to, bean);
        }
        notifyItemMoved(from, to);
        trackEvent("Channels_Channel_LongPress");
        return true;
    }

    public void removeChannel(int position) {
        getItems().remove(position);
        notifyItemRemoved(position);
    }

}
