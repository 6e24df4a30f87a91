// Stand-in for the videolist library's TextureVideoView (com.waynell.videolist is not served):
// a TextureView with the members the video holders call, under the library's obfuscated names.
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
    private a_2 mediaPlayerCallback;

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

    public void setMediaPlayerCallback(a_2 callback) {
        mediaPlayerCallback = callback;
    }

    /**
     * Start. No MediaPlayer exists, so the callbacks get null for it.
     */
    public void b() {
        if (mediaPlayerCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            mediaPlayerCallback.a(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        mediaPlayerCallback.a(null);
        mediaPlayerCallback.c(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /**
     * Stop.
     */
    public void c() {
        videoPath = null;
    }

    /**
     * The media player callback.
     */
    public interface a_2 {

        /** onPrepared */
        void a(MediaPlayer mp);

        /** onCompletion */
        void b(MediaPlayer mp);

        /** onBufferingUpdate */
        void a(MediaPlayer mp, int percent);

        /** onVideoSizeChanged */
        void b(MediaPlayer mp, int width, int height);

        /** onInfo */
        boolean c(MediaPlayer mp, int what, int extra);

        /** onError */
        boolean a(MediaPlayer mp, int what, int extra);

        void b();
    }
}
