/*
 * Binds a list row that carries a native ad from the Facebook SDK. It fills the call-to-action,
 * body and title text and loads the cover image. It reports an exposure event on every bind,
 * attaches a listener that reports clicks and impressions, and finally registers the whole row
 * view for interaction. Rows whose entity has no ad result are left untouched.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;

import android.support.v4.app.FragmentManager;
import com.bumptech.glide.RequestManager;

public class AdNewsHolder extends BaseViewHolder<NewsListBean> {

    public AdNewsHolder(BaseActivity activity, View itemView, boolean loadAdaptive) {
        super(activity, itemView, loadAdaptive);
    }

    @Override
    public void bind(final RequestManager requestManager, FragmentManager fragmentManager, int position, NewsListBean entity, RecyclerView recyclerView) {

        final AdLoadResult adLoadResult = entity.ad;
        // With no ad result the method returns before touching any view, so a recycled row keeps
        // whatever an earlier bind put into it.
        if (adLoadResult == null) {
            return;
        }

        String chose = adLoadResult.nativeAd.getAdCallToAction();
        String des = adLoadResult.nativeAd.getAdBody();
        String digist = adLoadResult.nativeAd.getAdTitle();

        findTextView(R.id.ad_chose).setText(TextUtils.isEmpty(chose) ? "" : chose);
        findTextView(R.id.ad_des).setText(TextUtils.isEmpty(des) ? "" : des);
        findTextView(R.id.tv_news_summary_digest).setText(TextUtils.isEmpty(digist) ? "" : digist);

        NativeAd.Image image = adLoadResult.nativeAd.getAdCoverImage();
        // Without a cover image the ImageView is not reloaded and keeps its previous picture.
        if (image != null) {
            ImageLoader.loadImage(requestManager, image.getUrl(), findImageView(R.id.iv_news_summary_photo));
        }

        // 上报广告展示
        EventReporter.getInstance(BaApp.getAppContext()).report(adLoadResult.buildExposureEvent("060101"));

        // Each bind sets a new listener on this ad object. Click and impression events come from
        // SDK callbacks, unlike the exposure event above, which fires on every bind.
        adLoadResult.nativeAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                // 上报广告点击
                EventReporter.getInstance(BaApp.getAppContext()).report(adLoadResult.buildClickEvent("060103"));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // 上报广告曝光
                EventReporter.getInstance(BaApp.getAppContext()).report(adLoadResult.buildImpressionEvent("060102"));
            }
        });

        // Registering itemView lets the SDK track taps and impressions on the whole row, and these
        // drive the listener callbacks set above.
        adLoadResult.nativeAd.registerViewForInteraction(itemView);
    }
}
