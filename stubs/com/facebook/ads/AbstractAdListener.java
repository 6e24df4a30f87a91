// Stand-in for Facebook Audience Network's AbstractAdListener (com.facebook.ads is not served):
// an AdListener whose callbacks do nothing until overridden.
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
