// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (the API is not on
// any Maven repository). There is no YouTube service on this host, so initialize reports
// SERVICE_MISSING to the listener, after the call returns, as the real fragment does on a
// device without the service.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // developerKey is not used here, while the real fragment hands it to the YouTube service.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailure(YouTubePlayerSupportFragment.this,
                        YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }
}
