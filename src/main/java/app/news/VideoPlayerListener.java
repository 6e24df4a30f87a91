/*
 * Callbacks a host can register on VideoPlayerFragment for start, stop and player errors.
 */
package app.news;

import com.google.android.youtube.player.YouTubePlayer;

public interface VideoPlayerListener {
    void onVideoStarted();

    void onVideoStopped();

    void onError(YouTubePlayer.ErrorReason errorReason);
}
