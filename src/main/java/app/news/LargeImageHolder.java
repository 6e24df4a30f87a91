/*
 * Binds a news item as one large image, plus a duration label when the item has a video. When both
 * the screen width and the fixed height dimension are positive, the image url is filled in from
 * the entry's pattern. Otherwise the plain image url is used.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class LargeImageHolder extends BaseViewHolder<NewsListBean> {

    public LargeImageHolder(BaseActivity activity, View view, boolean showFull) {
        super(activity, view, showFull);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int adapterPosition, NewsListBean newsBean, RecyclerView recyclerView) {
        // Items without images return early and leave the previous row content.
        if (CollectionUtils.isEmpty(newsBean.mImageEntries)) {
            return;
        }
        ImageEntry entry = newsBean.mImageEntries.get(0);
        int w = AppConfig.getInstance().getScreenWidth(BaApp.getAppContext());
        int h = (int) activity.getResources().getDimension(R.dimen.news_large_image_h);
        String url = entry.imageUrl;
        // For example, with w 1080 and h 600, a pattern ending in {w}x{h} ends in 1080x600.
        if (w > 0 && h > 0 && !TextUtils.isEmpty(entry.pattern)) {
            url = entry.pattern.replace("{w}", w + "").replace("{h}", h + "");
        }
        // The chosen url is written back into pattern. Later binds therefore find no placeholders
        // and load the same url again.
        entry.pattern = url;
        ImageLoader.loadAdaptive(requestManager, url, findImageView(R.id.large_image));
        TextView durationView = findTextView(R.id.video_time);
        if (durationView != null) {
            if (CollectionUtils.isEmpty(newsBean.mVideoEntries)) {
                durationView.setVisibility(View.INVISIBLE);
            } else {
                String durationTime = ConvertUtils.formatDuration(newsBean.mVideoEntries.get(0).duration);
                // An empty formatted duration hides the label but keeps its space.
                if (TextUtils.isEmpty(durationTime)) {
                    durationView.setVisibility(View.INVISIBLE);
                } else {
                    durationView.setVisibility(View.VISIBLE);
                    durationView.setText(durationTime);
                }
            }
        }
    }
}
