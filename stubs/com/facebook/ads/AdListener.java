// Stand-in for Facebook Audience Network's AdListener (com.facebook.ads is not served): the
// callbacks the app overrides through AbstractAdListener.
package com.facebook.ads;

public interface AdListener {

    void onAdClicked(Ad ad);

    /**
     * The SDK's AdListener also declares onError and onAdLoaded.
     */
    void onLoggingImpression(Ad ad);
}
