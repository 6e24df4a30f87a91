/*
 * Styles a channel chip's text view for drag states: onSelected paints the selected background
 * with white text, and onClear restores the normal background with a text color picked by the
 * fixedBackground flag.
 */
package app.news;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;

public class ChannelHolder extends BaseStyleHolder implements DragStateHolder {
    private TextView channelText;
    /**
     * Only onClear reads this, and setting it does not repaint, so a new value shows at the next
     * onClear.
     */
    private boolean fixedBackground = false;

    public ChannelHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
        channelText = (TextView) itemView.findViewById(R.id.item_channel_text);
    }

    public void setFixedBackground(boolean fixedBackground) {
        this.fixedBackground = fixedBackground;
    }

    @Override
    public void onSelected() {
        if (channelText != null) {
            channelText.setBackgroundResource(R.drawable.channel_item_selecte_background);
            channelText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClear() {
        // Resource lookup needs the activity; with a null activity or a missing text view the chip
        // is left as it is.
        if (channelText != null && activity != null) {
            channelText.setBackgroundResource(R.drawable.channel_item_background);
            channelText.setTextColor(
                    activity.getResources().getColor(
                            fixedBackground ? R.color.channel_fix_background : R.color.channel_text_color));
        }
    }
}
