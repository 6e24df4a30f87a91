// Stand-in for the old android-youtube-player library's YouTubePlayerView (not served here),
// with the members the app calls. It plays nothing: it reports ready, playing, paused and the
// fullscreen changes to its listeners.
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {
    public static final int STATE_ENDED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private PlayerListener playerListener;
    private final List<FullscreenListener> fullscreenListeners = new ArrayList<>();
    private boolean fullscreen;
    private boolean playing;
    private boolean released;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener is told onReady once the view is attached and idle. */
    public void initialize(PlayerListener listener, boolean handleNetworkEvents) {
        // handleNetworkEvents is ignored here, whereas in the real view true makes it watch
        // connectivity and resume playback.
        playerListener = listener;
        released = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!released && playerListener != null) {
                    playerListener.onReady();
                }
            }
        });
    }

    public void addFullScreenListener(FullscreenListener listener) {
        if (listener != null) {
            fullscreenListeners.add(listener);
        }
    }

    /** Reports the playing state. */
    public void loadVideo(String videoId, int startSeconds) {
        if (released || videoId == null) {
            return;
        }
        // startSeconds is ignored and no video is fetched, whereas the real view loads the video
        // and starts it at startSeconds.
        playing = true;
        if (playerListener != null) {
            playerListener.onStateChange(STATE_PLAYING);
        }
    }

    public boolean isFullScreen() {
        return fullscreen;
    }

    public void exitFullScreen() {
        if (!fullscreen) {
            return;
        }
        fullscreen = false;
        for (FullscreenListener listener : fullscreenListeners) {
            listener.onExitFullscreen();
        }
    }

    public void release() {
        released = true;
        playing = false;
        playerListener = null;
        fullscreenListeners.clear();
    }

    /** Reports the paused state when playing. */
    public void pauseVideo() {
        if (playing) {
            playing = false;
            if (playerListener != null) {
                playerListener.onStateChange(STATE_PAUSED);
            }
        }
    }
}
