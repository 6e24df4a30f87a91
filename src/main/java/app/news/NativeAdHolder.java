/*
 * Fills a row from a loaded native ad: body, subtitle, call to action and cover image. Each bind
 * reports an exposure event and sets a listener that reports click and impression events. It then
 * registers the whole row with the ad SDK for interaction.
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
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;
import com.bumptech.glide.Glide;

public class NativeAdHolder extends BaseViewHolder<AdLoadResult> {

    public NativeAdHolder(BaseActivity activity, View view, boolean showFull) {
        super(activity, view, showFull);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager supportFragmentManager, int adapterPosition, final AdLoadResult adResult, RecyclerView recyclerView) {

        String adBody = adResult.nativeAd.getAdBody();
        String adSubtitle = adResult.nativeAd.getAdSubtitle();
        String adCallToAction = adResult.nativeAd.getAdCallToAction();


        // Missing ad texts show as empty strings.
        findTextView(R.id.ad_des).setText(TextUtils.isEmpty(adBody) ? "" : adBody);
        findTextView(R.id.tv_news_summary_digest).setText(TextUtils.isEmpty(adSubtitle) ? "" : adSubtitle);
        findTextView(R.id.ad_chose).setText(TextUtils.isEmpty(adCallToAction) ? "" : adCallToAction);

        NativeAd.Image adCoverImage = adResult.nativeAd.getAdCoverImage();
        // Without a cover image, the image view keeps whatever it showed before. The load uses a
        // Glide request for the activity, not the passed requestManager.
        if (adCoverImage != null) {
            ImageLoader.loadImage(Glide.with(activity), adCoverImage.getUrl(), findImageView(R.id.large_image));
        }
        // Exposure is reported on every bind, so a row bound again reports again.
        EventReporter.getInstance(BaApp.getAppContext()).report(adResult.buildExposureEvent("060101"));

        // The listener captures adResult, so click and impression events are built from the ad
        // bound here.
        adResult.nativeAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                EventReporter.getInstance(BaApp.getAppContext()).report(adResult.buildClickEvent("060103"));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                EventReporter.getInstance(BaApp.getAppContext()).report(adResult.buildImpressionEvent("060102"));
            }
        });
        // Register this ad.
        adResult.nativeAd.registerViewForInteraction(itemView);
    }
}
