/*
 * Shows a cover image for a video item inside a frame sized to the video's height; binding starts
 * no playback and wires no taps.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class NewsGifHolder extends BaseViewHolder<NewsListBean> {

    public NewsGifHolder(BaseActivity activity, View view, boolean showFull) {
        super(activity, view, showFull);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager supportFragmentManager, int adapterPosition, NewsListBean newsBean, RecyclerView recyclerView) {
        // If either list is empty, the row keeps whatever an earlier bind showed.
        if (CollectionUtils.isEmpty(newsBean.mVideoEntries) || CollectionUtils.isEmpty(newsBean.mImageEntries)) {
            return;
        }
        // Only the first entry of each list is read.
        ImageEntry imageEntry = newsBean.mImageEntries.get(0);
        VideoEntry videoEntry = newsBean.mVideoEntries.get(0);

        FrameLayout gifFrame = (FrameLayout) findView(R.id.gif_frame);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gifFrame.getLayoutParams();
        // The video height goes straight into the layout params, so it is taken as pixels.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = videoEntry.height;
        gifFrame.setLayoutParams(lp);
        // The cover comes from the first image entry's url and is loaded into the video cover
        // view.
        ImageLoader.loadAdaptive(requestManager, imageEntry.imageUrl, findImageView(R.id.video_cover));
    }
}
