/*
 * Binds a banner row by loading only the first image entry of the item, sized to the screen width
 * and to a banner height taken from resources. Rows with no image entries are left as they were.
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

import android.support.v4.app.FragmentManager;
import com.bumptech.glide.RequestManager;

public class BannerNewsHolder extends BaseViewHolder<NewsListBean> {
    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int position, NewsListBean entity, RecyclerView recyclerView) {
        if (!CollectionUtils.isEmpty(entity.mImageEntries)) {
            ImageEntry entry = entity.mImageEntries.get(0);
            int width = AppConfig.getInstance().getScreenWidth(BaApp.getAppContext());
            // getDimension returns pixels as a float, and the cast truncates it.
            int height = (int) activity.getResources().getDimension(R.dimen.news_banner_image_h);
            String image = entry.imageUrl;
            // When both sizes are positive and a pattern exists, {w} and {h} are substituted. For
            // example, width 1080, height 400 and pattern ".../{w}x{h}.jpg" give
            // ".../1080x400.jpg". Otherwise imageUrl is used.
            if (width > 0 && height > 0 && !TextUtils.isEmpty(entry.pattern)) {
                image = entry.pattern.replace("{w}", width + "").replace("{h}", height + "");
            }
            // The chosen URL is written back into pattern. A later bind of the same entry then
            // finds no placeholders and reuses it unchanged; an empty pattern becomes imageUrl.
            entry.pattern = image;
            ImageLoader.loadAdaptive(requestManager,
                    image,
                    findImageView(R.id.banner_image));
        }
    }

    public BannerNewsHolder(BaseActivity activity, View itemView, boolean loadAdaptive) {
        super(activity, itemView, loadAdaptive);
    }
}
