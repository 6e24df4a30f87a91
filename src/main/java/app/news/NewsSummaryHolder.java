/*
 * Binds a plain news row: the source, formatted time and title are always set, and the first image
 * entry, if there is one, is loaded into the photo view. An image entry with a pattern gets its
 * size placeholders filled from the summary dimensions, but only when both are positive.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class NewsSummaryHolder extends BaseViewHolder<NewsListBean> {

    public NewsSummaryHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int position, NewsListBean bean, RecyclerView recycler) {
        List<ImageEntry> imageEntries = bean.mImageEntries;
        boolean noImage = CollectionUtils.isEmpty(imageEntries);

        findTextView(R.id.news_list_source).setText(bean.source);
        // bean.time is passed to formatTime unscaled, whereas the comment row multiplies its time
        // by 1000 first.
        findTextView(R.id.news_list_time).setText(ConvertUtils.formatTime(bean.time));
        findTextView(R.id.tv_news_summary_digest).setText(bean.title);

        // With no images, only the text is bound and the photo view is cleared, so a recycled row
        // drops the previous item's picture.
        if (!noImage) {
            // Only the first entry is shown and any further entries are ignored.
            ImageEntry imageEntry = imageEntries.get(0);
            ImageView ivPhoto = findImageView(R.id.iv_news_summary_photo);
            String imageUrl = imageEntry.imageUrl;
            int imageWidth = (int) activity.getResources().getDimension(R.dimen.news_summary_w);
            int imageHeight = (int) activity.getResources().getDimension(R.dimen.news_summary_h);

            // If either dimension is not positive or the pattern is empty, the entry's plain
            // imageUrl is loaded instead.
            if (imageWidth > 0 && imageHeight > 0 && !TextUtils.isEmpty(imageEntry.pattern)) {
                imageUrl = imageEntry.pattern
                        .replace("{w}", imageWidth + "")
                        .replace("{h}", imageHeight + "");
            }
            ImageLoader.loadAdaptive(requestManager, imageUrl, ivPhoto);
        } else {
            Glide.clear(findImageView(R.id.iv_news_summary_photo));
        }
    }
}
