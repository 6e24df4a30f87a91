/*
 * Binds the three pictures of a three-image news row from the first three image entries. Each
 * entry with a URL pattern has its placeholders filled with a third of the screen width and the
 * news_three_image_h height. The filled pattern, or the plain imageUrl when there is no pattern,
 * is loaded into one of three image views.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class ThreeImageHolder extends BaseViewHolder<NewsListBean> {

    public ThreeImageHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int position, NewsListBean bean, RecyclerView recycler) {
        List<ImageEntry> imageEntries = bean.mImageEntries;
        // Fewer than three entries returns early and leaves the recycled row's images untouched;
        // with more than three, only the first three are used.
        if (CollectionUtils.isEmpty(imageEntries) || imageEntries.size() < 3) {
            return;
        }
        ImageEntry imageEntry1 = imageEntries.get(0);
        ImageEntry imageEntry2 = imageEntries.get(1);
        ImageEntry imageEntry3 = imageEntries.get(2);
        String imageUrl1 = imageEntry1.imageUrl;
        String imageUrl2 = imageEntry2.imageUrl;
        String imageUrl3 = imageEntry3.imageUrl;
        int imageWidth = AppConfig.getInstance().getScreenWidth(BaApp.getAppContext());
        int imageHeight = (int) activity.getResources().getDimension(R.dimen.news_three_image_h);
        // This is checked on the full screen width, before the division below.
        boolean validSize = imageWidth > 0 && imageHeight > 0;
        // each image takes a third of the screen width
        imageWidth = imageWidth / 3;

        // Patterns are filled when the third is positive or when both full sizes were positive.
        // For example, a 1080 px wide screen gives w=360, and h is the dimen truncated to whole
        // pixels.
        if (imageWidth > 0 || validSize) {
            if (!TextUtils.isEmpty(imageEntry1.pattern)) {
                imageUrl1 = imageEntry1.pattern
                        .replace("{w}", imageWidth + "")
                        .replace("{h}", imageHeight + "");
            }
            if (!TextUtils.isEmpty(imageEntry2.pattern)) {
                imageUrl2 = imageEntry2.pattern
                        .replace("{w}", imageWidth + "")
                        .replace("{h}", imageHeight + "");
            }
            if (!TextUtils.isEmpty(imageEntry3.pattern)) {
                imageUrl3 = imageEntry3.pattern
                        .replace("{w}", imageWidth + "")
                        .replace("{h}", imageHeight + "");
            }
        }
        // All three loads run even when no pattern applied, and in that case each view gets its
        // entry's imageUrl.
        ImageLoader.loadAdaptive(requestManager, imageUrl1, findImageView(R.id.news_image_1));
        ImageLoader.loadAdaptive(requestManager, imageUrl2, findImageView(R.id.news_image_2));
        ImageLoader.loadAdaptive(requestManager, imageUrl3, findImageView(R.id.news_image_3));
    }
}
