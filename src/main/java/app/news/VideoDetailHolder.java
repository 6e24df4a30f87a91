/*
 * Binds a video detail row: title, source, view count, an expandable description, and like and
 * share buttons. The description's expanded state lives in the first VideoEntry's viewAll field.
 * Taps toggle it and every bind reads it, so the state survives recycling. The like button asks
 * ClickLineaLayout to send the request and changes the bean and button only inside the onLiked
 * callback.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.widget.ClickLineaLayout;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class VideoDetailHolder extends BaseViewHolder<NewsListBean> {

    public VideoDetailHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    /**
     * An empty identifier skips logging; otherwise the value goes under the key "channel", and
     * callers pass the item's channelId.
     */
    private void trackChannelClick(String eventId, String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            Map<String, String> params = new HashMap<>();
            params.put("channel", identifier);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), eventId, params);
        }
    }

    @Override
    public void bind(RequestManager requestManager, final FragmentManager fragmentManager, final int position, final NewsListBean bean, RecyclerView recycler) {
        // The item must have at least one video entry.
        final VideoEntry videoEntry = bean.mVideoEntries.get(0);

        TextView tvTitle = findTextView(R.id.video_title);
        tvTitle.setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);

        TextView sourceName = findTextView(R.id.video_source);
        // An empty source shows a fixed default label.
        sourceName.setText(TextUtils.isEmpty(bean.source) ? "Youtube" : bean.source);

        TextView viewCount = findTextView(R.id.video_views);
        viewCount.setText(ConvertUtils.formatCount(bean.views));

        final TextView videoDes = findTextView(R.id.video_des);
        // viewAll above 0 means expanded, with 10 lines and the arrow turned 180 degrees; 0 means
        // 2 lines and no rotation.
        videoDes.setMaxLines(videoEntry.viewAll > 0 ? 10 : 2);
        videoDes.setText(Html.fromHtml(TextUtils.isEmpty(videoEntry.des) ? "" : videoEntry.des));

        final View videoDesBtn = findView(R.id.video_des_btn);
        View videoDesFra = findView(R.id.video_des_fra);
        videoDesBtn.animate().rotation(videoEntry.viewAll > 0 ? 180 : 0).setDuration(200).start();

        videoDesFra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XOR with 1 flips between 0 and 1: 0 becomes 1 to expand and 1 becomes 0 to
                // collapse.
                videoEntry.viewAll = videoEntry.viewAll ^ 1;
                videoDesBtn.animate().rotation(videoEntry.viewAll > 0 ? 180 : 0).setDuration(200).start();
                videoDes.setMaxLines(videoEntry.viewAll > 0 ? 10 : 2);
            }
        });

        final ClickLineaLayout like = (ClickLineaLayout) findView(R.id.like);
        like.setCount(bean.likedCount);
        like.setState(bean.isLike == 1);

        final ClickLineaLayout facebook = (ClickLineaLayout) findView(R.id.facebook);

        like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackChannelClick("Video_LikeButton_Click", bean.channelId);

                // The request direction follows the current state: like when isLike is 0, unlike
                // otherwise. The bean changes only in onLiked.
                like.onLikeClick(bean.isLike == 0, bean.id, new ClickLineaLayout.LikeCallback() {
                    @Override
                    public void onLiked() {
                        bean.isLike = bean.isLike ^ 1;
                        // The count follows the new state and is kept at 0 or above, so unliking
                        // with a count of 0 leaves 0 instead of -1.
                        bean.likedCount = bean.isLike == 1 ? bean.likedCount + 1 : bean.likedCount - 1;
                        bean.likedCount = bean.likedCount < 0 ? 0 : bean.likedCount;

                        like.setState(bean.isLike == 1);
                        like.setCount(bean.likedCount);
                    }
                });
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share content is built from the bean at click time, and the click is logged
                // after the share call.
                facebook.share(activity, VideoNavigator.buildShareContent(bean));
                trackChannelClick("Video_FBshareBotton_Click", bean.channelId);
            }
        });
    }
}
