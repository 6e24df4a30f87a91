// Stand-in for the YouTube Android Player API's YouTubePlayer (the API is not on any Maven
// repository): the player interface and nested listener types VideoPlayerFragment uses. No
// player is ever handed out, since the stand-in fragment's initialization always fails.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId, int timeMillis);

    void setShowFullscreenButton(boolean show);

    boolean isPlaying();

    void pause();

    int getCurrentTimeMillis();

    void setFullscreen(boolean fullscreen);

    void release();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /**
     * This declares no methods, whereas the real Provider declares initialize(developerKey,
     * listener); YouTubePlayerSupportFragment adds its own initialize.
     */
    interface Provider {
    }

    /**
     * Only passed on by the app; no reason is named.
     */
    enum ErrorReason {
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }
}
