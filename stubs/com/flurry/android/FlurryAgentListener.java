// Stand-in for Flurry's FlurryAgentListener (com.flurry.android is not served).
package com.flurry.android;

public interface FlurryAgentListener {

    void onSessionStarted();
}
