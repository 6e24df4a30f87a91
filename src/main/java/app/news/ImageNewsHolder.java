/*
 * Binds the picture of an image news row and, for style 13 items, the video duration label. Only
 * the first image entry is used. If that entry has a URL pattern and both summary dimensions
 * resolve to positive pixel sizes, the pattern's size placeholders are filled in, and that URL
 * replaces the plain imageUrl before loading.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class ImageNewsHolder extends BaseViewHolder<NewsListBean> {

    public ImageNewsHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int position, NewsListBean bean, RecyclerView rv) {
        List<ImageEntry> imageEntries = bean.mImageEntries;
        boolean noImage = CollectionUtils.isEmpty(imageEntries);
        // A recycled row drops the previous item's photo and duration.
        if (noImage) {
            Glide.clear(findImageView(R.id.iv_news_summary_photo));
            TextView videoTime = findTextView(R.id.video_time);
            if (videoTime != null) {
                videoTime.setVisibility(View.GONE);
            }
            return;
        }

        ImageEntry imageEntry = imageEntries.get(0);
        ImageView ivPhoto = findImageView(R.id.iv_news_summary_photo);
        String imageUrl = imageEntry.imageUrl;
        // getDimension returns pixels as a float and the cast truncates them; for 120.7 by 90.2
        // the pattern gets 120 and 90.
        int imageWidth = (int) activity.getResources().getDimension(R.dimen.news_summary_w);
        int imageHeight = (int) activity.getResources().getDimension(R.dimen.news_summary_h);

        if (imageWidth > 0 && imageHeight > 0 && !TextUtils.isEmpty(imageEntry.pattern)) {
            // Every occurrence of each placeholder is replaced, so "img?w={w}&h={h}" becomes
            // "img?w=120&h=90".
            imageUrl = imageEntry.pattern
                    .replace("{w}", imageWidth + "")
                    .replace("{h}", imageHeight + "");
        }
        ImageLoader.loadAdaptive(requestManager, imageUrl, ivPhoto);

        // Only style 13 touches the duration label here; for other styles the label keeps whatever
        // visibility the recycled row had.
        if (bean.style == 13) {
            TextView videoTime = findTextView(R.id.video_time);
            if (videoTime != null && !CollectionUtils.isEmpty(bean.mVideoEntries)) {
                String duration = ConvertUtils.formatDuration(bean.mVideoEntries.get(0).duration);
                // An empty formatted duration makes the label INVISIBLE, so it keeps its space
                // instead of collapsing.
                if (TextUtils.isEmpty(duration)) {
                    videoTime.setVisibility(View.INVISIBLE);
                } else {
                    videoTime.setVisibility(View.VISIBLE);
                    videoTime.setText(duration);
                }
            }
        }
    }
}
