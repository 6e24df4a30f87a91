/*
 * Glide target that downloads a video file for a TextureVideoView and forwards player events to a
 * VideoCallback. When the file is ready its absolute path goes to setVideoUrl, and the view's
 * MediaPlayer callbacks become onVideoStarted, onVideoStopped, onVideoError and onPrepared calls
 * on the page.
 */
package app.news;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;

import com.waynell.videolist.widget.TextureVideoView;

import java.io.File;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;

public class VideoTarget extends ViewTarget<TextureVideoView, File> implements TextureVideoView.MediaPlayerCallback {
    private final VideoCallback page;

    public VideoTarget(VideoCallback page) {
        super(page.getVideoView());
        view.setMediaPlayerCallback(this);
        this.page = page;
    }

    @Override
    public void getSize(SizeReadyCallback callback) {
        // Integer.MIN_VALUE matches Glide's Target.SIZE_ORIGINAL, so the size is reported at once
        // without measuring the view.
        callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean result = false;
        // Rendering start is the started signal and is marked handled by returning true; other
        // info codes return false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            page.onVideoStarted();
            result = true;
        }
        return result;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        page.onVideoStopped();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        page.onPrepared(mp);
        // MEDIA_INFO_VIDEO_RENDERING_START exists only from API 17, so on older devices
        // preparation itself counts as started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            page.onVideoStarted();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every player error reaches the page as onVideoError and is returned as handled.
        page.onVideoError();
        return true;
    }

    @Override
    public void onStopped() {
        page.onVideoStopped();
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
        page.setVideoUrl(resource.getAbsolutePath());
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        page.onVideoError();
    }
}
