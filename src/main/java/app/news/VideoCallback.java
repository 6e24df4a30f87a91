/*
 * Lists what an inline video holder offers: its TextureVideoView, a setter for the local file
 * path, and hooks for prepare, start, stop, error, tap and auto-play.
 */
package app.news;

import android.media.MediaPlayer;

import com.waynell.videolist.widget.TextureVideoView;

/**
 * The page side of an inline video (NewsVideoHolder, AutoPlayVideoHolder). VideoTarget hands it
 * the downloaded file and the player's events.
 */
public interface VideoCallback {

    void onPrepared(MediaPlayer mp);

    void setVideoUrl(String path);

    TextureVideoView getVideoView();

    void onVideoStarted();

    void onVideoStopped();

    void onVideoError();

    void onClickPlay();

    void onAutoPlay();
}
