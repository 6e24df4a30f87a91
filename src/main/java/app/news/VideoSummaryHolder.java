/*
 * Binds a video summary row: duration, view count, title, comment count and the first image. An
 * item with no video entries is skipped entirely. An item with videos but no images gets its text
 * bound and leaves the photo view as it was.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class VideoSummaryHolder extends BaseViewHolder<NewsListBean> {

    public VideoSummaryHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int position, NewsListBean bean, RecyclerView recycler) {
        if (CollectionUtils.isEmpty(bean.mVideoEntries)) {
            return;
        }

        List<ImageEntry> imageEntries = bean.mImageEntries;
        boolean noImage = CollectionUtils.isEmpty(imageEntries);

        String duration = ConvertUtils.formatDuration(bean.mVideoEntries.get(0).duration);
        // An empty formatted duration makes the label INVISIBLE, so it keeps its space in the
        // layout.
        if (TextUtils.isEmpty(duration)) {
            findTextView(R.id.video_time).setVisibility(View.INVISIBLE);
        } else {
            findTextView(R.id.video_time).setVisibility(View.VISIBLE);
            findTextView(R.id.video_time).setText(duration);
        }
        findTextView(R.id.video_views).setText(ConvertUtils.formatCount(bean.views));

        findTextView(R.id.tv_news_summary_digest).setText(bean.title);

        // A count of zero or less shows an empty label instead of "0".
        findTextView(R.id.news_list_comment).setText(bean.commentCount > 0 ? ("" + bean.commentCount) : "");

        // With no images the photo view is not touched here.
        if (!noImage) {
            ImageEntry imageEntry = imageEntries.get(0);
            ImageView ivPhoto = findImageView(R.id.iv_news_summary_photo);
            String imageUrl = imageEntry.imageUrl;
            int imageWidth = (int) activity.getResources().getDimension(R.dimen.news_summary_w);
            int imageHeight = (int) activity.getResources().getDimension(R.dimen.news_summary_h);

            // Placeholders are filled from the summary dimensions only when both are positive; for
            // 120 by 90 px, {w} becomes 120 and {h} becomes 90.
            if (imageWidth > 0 && imageHeight > 0 && !TextUtils.isEmpty(imageEntry.pattern)) {
                imageUrl = imageEntry.pattern
                        .replace("{w}", imageWidth + "")
                        .replace("{h}", imageHeight + "");
            }
            ImageLoader.loadAdaptive(requestManager, imageUrl, ivPhoto);
        }
    }
}
