/*
 * Shows a news video item and looks up and wires its cover, player, like and share controls on
 * every bind. Tapping the play button downloads the video file into the disk cache through
 * videoPresenter. videoPresenter wraps videoHelper, which holds this holder as its callback. The
 * VideoCallback methods then start the player and fade the cover out, and bring the cover back on
 * stop. Binding triggers that tap itself when the button is visible and either a url was already
 * set or the device is on Wi-Fi.
 */
package app.news;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.cache.setting.GlideCacheModule;
import com.lantato.banews.widget.ClickLineaLayout;
import com.waynell.videolist.widget.TextureVideoView;

import java.io.File;
import java.io.InputStream;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;
import com.bumptech.glide.load.model.GlideUrl;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;

/**
 * Inline video item. Receives playback events as VideoCallback and cover-animation events as
 * ViewPropertyAnimatorListener.
 */
public class NewsVideoHolder extends BaseViewHolder<NewsListBean> implements VideoCallback, ViewPropertyAnimatorListener {


    private ImageView playGifView;
    private FrameLayout gifFrame;
    private TextureVideoView videoView;
    private ImageView coverView;
    private TextView digestView;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Last path given to setVideoUrl; when it is non-empty, a later bind auto-plays even without
     * Wi-Fi.
     */
    private String videoUrl;

    /**
     * Built again on every full bind, together with videoPresenter.
     */
    private VideoTarget videoHelper;
    private ProgressImageTarget videoPresenter;
    private ClickLineaLayout facebookView;
    private ClickLineaLayout likeView;




    public NewsVideoHolder(BaseActivity activity, View view, boolean showFull) {
        super(activity, view, showFull);
        // Keeps this holder out of RecyclerView's reuse pool, so its player and views are not
        // handed to another item.
        setIsRecyclable(false);
    }


    private void cancelFade(View view) {
        ViewCompat.animate(view).cancel();
    }

    private void fadeOut(View view) {
        ViewCompat.animate(view).setListener(this).alpha(0);
    }

    @Override
    public void bind(final RequestManager requestManager, FragmentManager supportFragmentManager, int adapterPosition, final NewsListBean bean, RecyclerView recyclerView) {
        // Empty lists or null first entries return before any view is looked up.
        if (CollectionUtils.isEmpty(bean.mVideoEntries) || CollectionUtils.isEmpty(bean.mImageEntries)) {
            return;
        }
        final ImageEntry imageEntry = bean.mImageEntries.get(0);
        final VideoEntry videoEntry = bean.mVideoEntries.get(0);
        if (imageEntry == null || videoEntry == null) {
            return;
        }
        digestView = findTextView(R.id.tv_news_summary_digest);
        playGifView = findImageView(R.id.play_gif);
        videoView = (TextureVideoView) findView(R.id.video_view);
        coverView = findImageView(R.id.video_cover);
        progressBar = findProgressBar(R.id.video_progress);
        progressText = findTextView(R.id.video_progress_text);
        gifFrame = (FrameLayout) findView(R.id.gif_frame);
        videoHelper = new VideoTarget(this);
        videoPresenter = new ProgressImageTarget(videoHelper, progressBar, progressText, playGifView);
        // The title colour is set on each bind, and a missing title shows as empty.
        digestView.setTextColor(Color.parseColor("#3b3b3b"));
        digestView.setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gifFrame.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The video height is used as pixels, and the width matches the parent.
        lp.height = videoEntry.height;
        gifFrame.setLayoutParams(lp);
        ImageLoader.loadAdaptive(requestManager, imageEntry.imageUrl, coverView);
        playGifView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network, the tap shows a toast and nothing is loaded.
                if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                    ToastUtils.showNoNetwork();
                    return;
                }
                // The file is cached on disk only, skipping the memory cache. The entry's parsed
                // size is passed as the presenter's minimum total.
                videoPresenter.setTarget(videoEntry.videoUrl);
                videoPresenter.setMinimumTotal(ConvertUtils.parseSize(videoEntry.size));
                requestManager.using(GlideCacheModule.getLoaderFactory(), InputStream.class).load(new GlideUrl(videoEntry.videoUrl)).as(File.class).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(videoPresenter);
            }
        });

        likeView = (ClickLineaLayout) findView(R.id.like);
        // An isLike value of 1 shows as liked; any other value shows as not liked.
        likeView.setCount(bean.likedCount);
        likeView.setState(bean.isLike == 1);

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // onLiked runs only after the layout reports success, and it updates the bean and
               // the view together.
               likeView.onLikeClick(bean.isLike == 0, bean.id, new ClickLineaLayout.LikeCallback() {
                   @Override
                   public void onLiked() {
                       // XOR flips isLike between 0 and 1. Going from 0 to 1 raises the count by
                       // one; going from 1 to 0 lowers it by one, floored at 0.
                       bean.isLike = bean.isLike ^ 1;
                       bean.likedCount = bean.isLike == 1 ? bean.likedCount + 1 : bean.likedCount - 1;
                       bean.likedCount = bean.likedCount < 0 ? 0 : bean.likedCount;
                       likeView.setState(bean.isLike == 1 ? true : false);
                       likeView.setCount(bean.likedCount);
                   }
               });
            }
        });

        facebookView = (ClickLineaLayout) findView(R.id.facebook);
        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share content is built from the bean captured at bind time.
                facebookView.share(activity, VideoNavigator.buildShareContent(bean));
            }
        });

        // Auto-play when a local file is already known or the device is on Wi-Fi
        if (playGifView.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(videoUrl) || NetworkUtils.isWifi(BaApp.getAppContext())) {
                // performClick runs the same listener, including its network check.
                playGifView.performClick();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void setVideoUrl(String loadUrl) {
        videoUrl = loadUrl;
        // Empty or null paths are stored but do not start playback.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoPath(loadUrl);
            videoView.start();
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        // Takes the faded cover out of the layout; onVideoStopped brings it back.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    @Override
    public TextureVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void onVideoStarted() {
        // The video becomes opaque before the cover fade begins, and any fade still running is
        // cancelled first.
        videoView.setAlpha(1);
        cancelFade(coverView);
        fadeOut(coverView);
    }

    @Override
    public void onVideoStopped() {
        // videoPresenter stays null until the first full bind.
        if (videoPresenter != null) {
            videoPresenter.onCleared();
        }
        cancelFade(coverView);
        // The video view stays visible at alpha 0, while the cover returns at full opacity.
        videoView.setAlpha(0);
        coverView.setAlpha(1);
        coverView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoError() {
        // An error only shows a toast; nothing is logged or reset.
        ToastUtils.showPlayError();
    }

    /**
     * This holder does not count plays, so both play hooks are empty.
     */
    @Override
    public void onClickPlay() {

    }

    @Override
    public void onAutoPlay() {

    }
}
