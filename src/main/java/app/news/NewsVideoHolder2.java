/*
 * Binds a large-picture video row in a RecyclerView and plays its video inline inside the row,
 * falling back to a click on the whole row when inline play is not possible or fails. bind stores
 * the fragment manager, list and bean, gives the video container a new view id, shows the cover,
 * title and duration, resets the row, and wires the play button through a network and Wi-Fi check.
 * playVideo stops other visible holders that are loading or playing, adds a VideoPlayerFragment
 * into the container, and moves playState to 1 (loading) and then to 2 (playing) once the player
 * calls back. onLikeClick resets a row to state 0 by showing the info layout and removing the
 * fragment, and the visibility callbacks pause or reset the player at a given adapter position.
 */
package app.news;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.youtube.player.YouTubePlayer;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

/**
 * 新闻视频样式2(大图视频)
 */
public class NewsVideoHolder2 extends LikeableHolder implements VideoPlayerListener, VisibleItem {

    private ImageView playButton;
    /**
     * The first video entry of the bound bean. Once its display field is above 0, later play taps
     * go to the row click instead of inline play.
     */
    private VideoEntry videoEntry;
    public int playState = 0;//0空闲,1加载中,2播放中

    private TextView summaryText, timeText;
    private FragmentManager fragmentManager;
    private FrameLayout videoContainer, videoInfoLayout;
    private View spaceView;
    /**
     * The fragment from the latest play. Removal in onLikeClick does not clear this field, so
     * getPlayTime keeps reading it afterwards.
     */
    private VideoPlayerFragment videoFragment;
    private int position = -1;
    private RecyclerView recyclerView;
    private NewsListBean newsBean;
    private View bottomView;

    public NewsVideoHolder2(BaseActivity activity, final View itemView, boolean isViewpager) {
        super(activity, itemView, isViewpager);
        playButton = findImageView(R.id.video_play);
        summaryText = findTextView(R.id.tv_news_summary_digest);
        timeText = findTextView(R.id.video_time);
        videoInfoLayout = (FrameLayout) findView(R.id.video_info);
        videoContainer = (FrameLayout) findView(R.id.video);
        bottomView = findView(R.id.video_bottom);
        spaceView = findView(R.id.video_space);
        // Clicks on the spacer and on the bottom bar both reach onClick. Only the bottom bar
        // triggers clickAndTrack; the spacer gets just the super handling.
        spaceView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
    }


    /**
     * 停止可见区域的视频播放
     */
    private void stopVisibleVideos() {
        if (recyclerView != null) {
            // The list must use a LinearLayoutManager (or a subclass such as GridLayoutManager)
            // and a BaseRecyclerAdapter, since both are cast without a check.
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
            if (lm != null && adapter != null) {
                int first = lm.findFirstVisibleItemPosition();
                int last = lm.findLastVisibleItemPosition();
                // Walks every visible adapter position, for example 3 to 6, and resets each
                // NewsVideoHolder2 whose playState is 1 or 2, which removes its player fragment.
                // Idle holders are left alone.
                while (first <= last) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(first);
                    if (holder != null && holder instanceof NewsVideoHolder2) {
                        if (((NewsVideoHolder2) holder).playState > 0) {
                            ((NewsVideoHolder2) holder).onLikeClick();
                        }
                    }
                    first++;
                }
            }
        }
    }

    /**
     * 模拟item点击
     */
    private void clickAndTrack() {
        if (itemView != null) {
            // Runs whatever click listener is set on the row itself, then logs a list click event
            // and a video-enter event.
            itemView.performClick();
            trackEvent("Home_Videolist_Click");
            trackEvent("Video_Enter");
        }
    }

    private void trackEvent(String event) {
        // Events are logged only when the bound bean has a non-empty channelId, which is sent as
        // the single parameter "channel".
        if (newsBean != null && !TextUtils.isEmpty(newsBean.channelId)) {
            Map<String, String> params = new HashMap<>();
            params.put("channel", newsBean.channelId);
            AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), event, params);
        }
    }

    /**
     * 暂停或复原List中指定位置的视频
     */
    private void updatePlayerAt(int position, boolean stop) {
        if (recyclerView != null) {
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                // The holder at this position is cast to NewsVideoHolder2 without a type check, so
                // callers pass positions of video rows. stop true only pauses, which has no effect
                // unless that holder is in state 2; stop false fully resets it.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    if (stop) {
                        ((NewsVideoHolder2) holder).pauseVideo();
                    } else {
                        ((NewsVideoHolder2) holder).onLikeClick();
                    }
                }
            }
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Any of these sends the tap to the row click instead: inline play is unsupported, display
        // is above 0 (it is set to 2 after an earlier failure below), or the container has no
        // positive id, which bind assigns.
        if (!WebViewHelper.canPlayInline() || videoEntry.display > 0 || videoContainer == null || videoContainer.getId() <= 0) {
            clickAndTrack();
            return;
        }
        // Without a video id, an info layout or a fragment manager (set only in bind), the tap
        // does nothing.
        if (TextUtils.isEmpty(videoEntry.id) || videoInfoLayout == null || fragmentManager == null) {
            return;
        }
        // Other playing or loading holders are stopped first, this one too if it still plays an
        // earlier video. State 1 is set after the scan, so another holder's play stops this one
        // while it loads.
        stopVisibleVideos();
        playState = 1;
        videoInfoLayout.setVisibility(View.GONE);
        // A new fragment is created for each play and added under the container's id, which is why
        // bind gives every container a distinct generated id.
        videoFragment = VideoPlayerFragment.newInstance();
        fragmentManager.beginTransaction().add(videoContainer.getId(), videoFragment).commit();
        videoFragment.setVideoListener(this);
        videoFragment.play(newsBean, videoEntry.id, "0", 0, new Refreshable() {
            @Override
            public void refreshData() {
                // Only from this point on does pauseVideo act on this row.
                playState = 2;
                videoFragment.setFullscreenButton(false);//屏蔽横屏
            }

            @Override
            public void retryLoad() {//播放失败，改为进入详情
                // display 2 makes every later playVideo call take the first early return, so the
                // row opens the item instead of retrying inline.
                videoEntry.display = 2;
                clickAndTrack();
            }
        });
    }

    /**
     * 暂停视频
     */
    private void pauseVideo() {
        // A row that is still loading (state 1) is not paused; only a playing row with a fragment
        // is.
        if (playState == 2 && videoFragment != null) {
            videoFragment.pausePlayback();
        }
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int position,
                     NewsListBean newsBean, RecyclerView recyclerView) {
        // The row needs a bean with at least one video entry and at least one image entry.
        // Otherwise bind returns before touching any field.
        if (newsBean == null || CollectionUtils.isEmpty(newsBean.mVideoEntries) ||
                CollectionUtils.isEmpty(newsBean.mImageEntries)) {
            return;
        }
        bindStats(newsBean);
        this.fragmentManager = fragmentManager;
        this.position = position;
        this.recyclerView = recyclerView;
        this.newsBean = newsBean;
        // A fresh id on every bind keeps recycled rows from sharing a container id, so the
        // fragment added in playVideo lands in this row's container.
        int id = WebViewHelper.generateViewId();
        videoContainer.setId(id);
        // Only the first video entry and the first image entry are used.
        videoEntry = newsBean.mVideoEntries.get(0);
        ImageEntry imageEntry = newsBean.mImageEntries.get(0);
        String url = imageEntry.imageUrl;
        // The pattern's {w} and {h} are replaced by the screen width and the video height
        // dimension in pixels. For example, "img_{w}x{h}" with 1080 and 607.5 becomes
        // "img_1080x607", because the height is truncated to an int.
        if (!TextUtils.isEmpty(imageEntry.pattern)) {
            int pictureWidth = AppConfig.getInstance().getScreenWidth(BaApp.getAppContext());
            int pictureHeight = (int) activity.getResources().getDimension(R.dimen.news_video_detail_height);
            url = imageEntry.pattern.replace("{w}", pictureWidth + "")
                    .replace("{h}", pictureHeight + "");
        }
        ImageLoader.loadAdaptive(requestManager, url, findImageView(R.id.large_image));
        summaryText.setText(TextUtils.isEmpty(newsBean.title) ? "" : newsBean.title);
        String timeStr = ConvertUtils.formatDuration(videoEntry.duration);
        if (!TextUtils.isEmpty(timeStr)) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(timeStr);
        } else {
            // INVISIBLE rather than GONE keeps the time label's space in the layout.
            timeText.setVisibility(View.INVISIBLE);
        }
        // This call must follow the field assignments above, since onLikeClick does nothing while
        // newsBean is null.
        onLikeClick();//每次进来把小屏复原
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order. No network shows an error toast, a non-Wi-Fi network
                // asks for confirmation first, and Wi-Fi plays at once. Only the Wi-Fi branch logs
                // the play-click event.
                if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                    ToastUtils.showNetworkError();
                } else if (!NetworkUtils.isWifi(BaApp.getAppContext())) {
                    // Both buttons dismiss the dialog by the tag "d_play_v", the same tag it is
                    // shown under. Only the positive button goes on to playVideo.
                    AppDialogFragment.create(12).setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (NewsVideoHolder2.this.activity != null) {
                                NewsVideoHolder2.this.activity.dismissDialog("d_play_v");
                            }
                            NewsVideoHolder2.this.playVideo();
                        }
                    }).setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (NewsVideoHolder2.this.activity != null) {
                                NewsVideoHolder2.this.activity.dismissDialog("d_play_v");
                            }
                        }
                    }).show(NewsVideoHolder2.this.fragmentManager, "d_play_v");
                } else {
                    playVideo();
                    trackEvent("Home_Videolist_Play_Click");
                }
            }
        });
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        // A player error only pauses, which acts only in state 2; the fragment stays in place.
        pauseVideo();
    }

    /**
     * 可见比例低于100，暂停
     * 低于50，复原小屏.
     */
    @Override
    public void onShown(int position, int percent) {
        // Worked example: at 70 percent the player at this position is paused; at 40 percent it is
        // paused and then reset, which removes the fragment; at 100 percent nothing happens.
        if (percent < 100) {
            updatePlayerAt(position, true);
        }
        if (percent < 50) {//视频退出重置
            updatePlayerAt(position, false);
        }

    }

    @Override
    public void onHidden(int position, int percent) {
        // Hiding uses a lower pause threshold than showing. At 90 percent, onShown pauses but
        // onHidden leaves playback running; below 50 percent, both reset.
        if (percent < 80) {
            updatePlayerAt(position, true);
        }
        if (percent < 50) {//视频退出 ，重置
            updatePlayerAt(position, false);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the bottom bar is handled here. Other ids, such as the spacer, get only
        // super.onClick.
        switch (view.getId()) {
            case R.id.video_bottom:
                clickAndTrack();
                break;
        }
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoStopped() {
        // When the player stops, the row goes back to its cover and the fragment is removed.
        onLikeClick();
    }

    public void onLikeClick() {
        // Needs both a bound bean and the info layout. playState drops to 0 even when no fragment
        // is present.
        if (videoInfoLayout != null && newsBean != null) {
            videoInfoLayout.setVisibility(View.VISIBLE);
            playState = 0;
            // Removal is skipped when the fragment is already being removed, so it is never
            // removed twice. A stop may come after the screen's state was saved.
            if (videoFragment != null && videoContainer != null
                    && fragmentManager != null && !videoFragment.isRemoving()) {
                fragmentManager.beginTransaction().remove(videoFragment).commitAllowingStateLoss();
                videoContainer.removeAllViews();
            }
        }
    }

    public int getPlayTime() {
        // Returns 0 before the first play on this holder. After that it asks the last created
        // fragment, even after onLikeClick has removed it.
        return videoFragment == null ? 0 : videoFragment.getCurrentSeconds();
    }
}
