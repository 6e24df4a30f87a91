/*
 * Binds a two-tile entry row from exactly two OperaEntry items, one for the left tile and one for
 * the right, each with a title and an image. Each tile keeps its entry as its view tag. A tap sets
 * a fixed page path on that entry, opens it through openNba and logs two analytics events with the
 * item's channel name. Items with any other number of entries leave the row unbound.
 */
package app.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.OperaEntry;
import com.lantato.banews.module.nba.ui.NbaActivity;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class NbaEntryHolder extends BaseViewHolder<NewsListBean> {

    public NbaEntryHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    @Override
    public void bind(RequestManager requestManager, final FragmentManager fragmentManager, final int position, final NewsListBean bean, RecyclerView recycler) {
        // A null list or a count other than two returns early, so a recycled row keeps the
        // previous item's titles, images and listeners.
        if (bean.mOperaEntries == null || bean.mOperaEntries.size() != 2) {
            return;
        }

        final TextView tvLeft = findTextView(R.id.nba_text_title_1);
        final TextView tvRight = findTextView(R.id.nba_text_title_2);

        final ImageView ivLeft = findImageView(R.id.nba_image_1);
        final ImageView ivRight = findImageView(R.id.nba_image_2);

        final OperaEntry left = bean.mOperaEntries.get(0);
        final OperaEntry right = bean.mOperaEntries.get(1);

        tvLeft.setText(left.title);
        tvRight.setText(right.title);

        ImageLoader.loadAdaptive(requestManager, left.url, ivLeft);
        ImageLoader.loadAdaptive(requestManager, right.url, ivRight);

        final View vLeft = findView(R.id.nba_left);
        final View vRight = findView(R.id.nba_right);
        // The entries are stored as tags so each listener reads its entry from the clicked view
        // itself.
        vLeft.setTag(left);
        vRight.setTag(right);

        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperaEntry entry = (OperaEntry) v.getTag();
                // This writes into the entry object held by the item, so the path stays set on the
                // item's data after the click.
                entry.path = "nba/nba_schedule.html";
                openNba(entry);
                trackChannelClick("NBA_Enter", bean);
                trackChannelClick("Home_Schedule_Click", bean);
            }
        });

        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperaEntry entry = (OperaEntry) v.getTag();
                entry.path = "nba/nba_standings.html";
                openNba(entry);
                trackChannelClick("NBA_Enter", bean);
                trackChannelClick("Home_Standings_Click", bean);
            }
        });
    }

    private void openNba(OperaEntry entry) {
        if (activity == null || entry == null) {
            return;
        }

        // The screen opens only when a network connection is available, but the report below is
        // sent either way whenever the entry has a title.
        if (NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            Intent i = new Intent(activity, NbaActivity.class);
            i.putExtra("path", entry.path);
            i.putExtra("name", entry.title);
            activity.startActivityCompat(i);
        }
        if (!TextUtils.isEmpty(entry.title)) {
            EventReporter.getInstance(BaApp.getAppContext()).reportNow("020107", "nba", entry.title);
        }
    }

    /**
     * Nothing is logged when the item has no channel name; otherwise the event carries the name
     * under the key "channel".
     */
    private void trackChannelClick(String eventId, NewsListBean bean) {
        if (!TextUtils.isEmpty(bean.channelName)) {
            Map<String, String> params = new HashMap<>();
            params.put("channel", bean.channelName);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), eventId, params);
        }
    }
}
