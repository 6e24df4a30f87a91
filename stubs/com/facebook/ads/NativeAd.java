// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads is not served): the members
// the ad holders call. It loads no ad, so every text and the cover image are null and the
// listener is never called.
package com.facebook.ads;

import android.view.View;

public class NativeAd implements Ad {

    private AdListener adListener;

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Registers nothing, so no click or impression ever reaches the listener. The SDK tracks
     * clicks and impressions on this view.
     */
    public void registerViewForInteraction(View view) {
    }

    public static class Image {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
