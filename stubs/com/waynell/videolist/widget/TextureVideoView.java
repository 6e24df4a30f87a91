// Stand-in for the videolist library's TextureVideoView (com.waynell.videolist is not served):
// a TextureView with the members the video holders call.
// It plays nothing: start reports prepared and the first frame to its callback (or an error
// when no path is set), stop only forgets the path.
package com.waynell.videolist.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureVideoView extends TextureView {

    private String videoPath;
    private MediaPlayerCallback mediaPlayerCallback;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        mediaPlayerCallback = callback;
    }

    /**
     * No MediaPlayer exists, so the callbacks get null for it.
     */
    public void start() {
        if (mediaPlayerCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            mediaPlayerCallback.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        mediaPlayerCallback.onPrepared(null);
        mediaPlayerCallback.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    public void stop() {
        videoPath = null;
    }

    public interface MediaPlayerCallback {

        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        boolean onInfo(MediaPlayer mp, int what, int extra);

        boolean onError(MediaPlayer mp, int what, int extra);

        /** Playback stopped. */
        void onStopped();
    }
}
