/*
 * Binds a video row that gets its like and comment counters from LikeableHolder and sizes its
 * photo frame to the first image entry. A tap on video_space goes through LikeableHolder.onClick,
 * which opens the video for the bound item.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class VideoSpaceHolder extends LikeableHolder {

    public VideoSpaceHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    @Override
    public void bind(final RequestManager requestManager, final FragmentManager fragmentManager, final int position, final NewsListBean bean, RecyclerView recycler) {
        List<ImageEntry> imageEntries = bean.mImageEntries;
        boolean noImage = CollectionUtils.isEmpty(imageEntries);
        if (noImage) {
            // Without images the row is left untouched, including its stats and click listeners.
            return;
        }

        bindStats(bean);
        findView(R.id.video_space).setOnClickListener(this);
        ImageEntry imageEntry = imageEntries.get(0);
        ImageView ivPhoto = findImageView(R.id.iv_news_summary_photo);
        FrameLayout photoFra = (FrameLayout) findView(R.id.iv_news_summary_photo_frame);

        // The frame's parent must be a LinearLayout or this cast throws; the entry's width and
        // height are applied as raw pixel sizes.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoFra.getLayoutParams();
        params.height = imageEntry.height;
        params.width = imageEntry.width;
        photoFra.setLayoutParams(params);
        ImageLoader.loadAdaptive(requestManager, imageEntry.imageUrl, ivPhoto);
    }
}
