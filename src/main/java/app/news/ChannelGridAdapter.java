package app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantato.banews.R;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.widget.LabelTextView;

import java.util.List;

/**
 * Fills a grid with channel names, giving each cell a NEW or HOT label under the same rules as the
 * channel edit screen. getView inflates a fresh cell on every call instead of reusing convertView,
 * so no text size or label from an earlier channel carries over to the next cell.
 */
public class ChannelGridAdapter extends BaseAdapter {

    private Context context;
    private List<NewsChannelBean> channels;

    public ChannelGridAdapter(Context context, List<NewsChannelBean> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return CollectionUtils.isEmpty(channels) ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_item_channel, null);
        LabelTextView textView = (LabelTextView) view.findViewById(R.id.labelTextView);
        NewsChannelBean bean = channels.get(position);
        if ("10004".equals(bean.id)) {
            textView.setTextSize(context.getResources().getInteger(R.integer.channel_item_long));
        }
        // Concatenating with an empty string always yields a String, and gives "null" for a null
        // name.
        textView.setText(channels.get(position).name + "");
        // The preference is read again for every cell.
        boolean editMode = AppPreferences.getInstance().getBoolean("i_s_l_r_t", false);
        if (bean.tag == 10 && editMode) {
            textView.setLabelColor(context.getResources().getColor(R.color.brand_color)).setLabelText("NEW").show();
        } else if (bean.tag == 1) {
            textView.setLabelColor(context.getResources().getColor(R.color.grid_hot_bg)).setLabelText("HOT").show();
        }
        return view;
    }
}
