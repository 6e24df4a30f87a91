/*
 * Wraps the YouTube player fragment: play records the video, item and start time, then either
 * initializes the player or loads directly into an existing one. Player callbacks append entries
 * to playPath, which reportEvent serializes and flushes with the analytics events. Initialization
 * results go back to the caller through a Refreshable, and start, stop and error go to an optional
 * VideoPlayerListener. Fullscreen state is mirrored from the player's fullscreen callback.
 */
package app.news;

import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.detail.VideoPlayPathBean;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener {

    private VideoPlayerListener videoListener;
    private YouTubePlayer player;
    private Refreshable playerCallback;
    private boolean fullscreen = false;
    /**
     * Set by onInitializationSuccess and cleared on failure, so a failed start makes the next play
     * call initialize again.
     */
    private boolean initialized = false;
    private String videoId = "";
    /**
     * Passed unchanged to loadVideo, which takes milliseconds, so this holds a start time in
     * milliseconds despite its name.
     */
    private int startSeconds;
    private NewsListBean newsBean;
    private String playType="";
    /**
     * Collects playback events between flushes; reportEvent clears it after attaching it as JSON.
     */
    List<VideoPlayPathBean> playPath=new ArrayList<>();

    public static VideoPlayerFragment newInstance() {
        return new VideoPlayerFragment();
    }

    private void initPlayer(Refreshable playerCallback) {
        this.playerCallback = playerCallback;
        // The fragment itself is the initialization listener, so the result arrives in
        // onInitializationSuccess or onInitializationFailure.
        initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    private void reportEvent(String eventId) {
        // Without a news item, no event is sent at all.
        if (newsBean!=null) {
            // Empty fields of the item are left out, while the video id and play type are always
            // included, even when empty.
            Map<String, String> paras = new HashMap<>();
            paras.put("id", eventId);
            if (!TextUtils.isEmpty(newsBean.id))
                paras.put("news_id", newsBean.id);
            if (!TextUtils.isEmpty(newsBean.channelId))
                paras.put("channel", newsBean.channelId);
            if (!TextUtils.isEmpty(newsBean.groupKey))
                paras.put("dispatch_id", newsBean.groupKey);
            paras.put("youtube_video_id",videoId);
            paras.put("play_type",playType);
            // This event id is sent at once with reportNow; all other ids go through report.
            if (TextUtils.equals(eventId,"020301")){
                EventReporter.getInstance(BaApp.getAppContext()).reportNow(paras);
            }else {
                if (TextUtils.equals(eventId,"020303")){
                    // For this event id, the collected path goes into the parameters as JSON and
                    // the list is cleared, so each entry is reported once.
                    JsonHelper jsonHelper=new JsonHelper<List<VideoPlayPathBean>>();
                    String mPath=jsonHelper.toJson(playPath);
                    paras.put("path",mPath);
                    playPath.clear();
                }
                EventReporter.getInstance(BaApp.getAppContext()).report(paras);
            }
        }
    }

    private void loadVideo() {
        if (player != null && !TextUtils.isEmpty(videoId)) {
            // A negative start time is clamped to 0 before loading.
            if (startSeconds < 0) {
                startSeconds = 0;
            }
            try {
                player.loadVideo(videoId, startSeconds);
            } catch (IllegalStateException ise) {
            }
        }
    }

    public void setVideoListener(VideoPlayerListener videoListener) {
        this.videoListener = videoListener;
    }

    public void play(NewsListBean newsBean,String videoId, String playType,int startSeconds, Refreshable playerCallback) {
        // A path left over from the previous video gets a closing entry and is flushed before the
        // fields are replaced, so it is reported with the old video's details.
        if (!playPath.isEmpty()){
            playPath.add(new VideoPlayPathBean("4"));
            reportEvent("020303");
            playPath.clear();
        }
        this.videoId = videoId;
        this.newsBean=newsBean;
        this.startSeconds = startSeconds;
        this.playType=playType;
        reportEvent("020301");
        // Once initialized, the player is reused and only a new video is loaded; the callback
        // passed here is kept only on the first initialization.
        if (initialized) {
            loadVideo();
        } else {
            initPlayer(playerCallback);
        }
    }

    public void setFullscreenButton(boolean visible) {
        if (player != null) {
            player.setShowFullscreenButton(visible);
        }
    }

    public void pausePlayback() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public int getCurrentSeconds() {
        int seconds = 0;
        try {
            if (player != null) {
                // Milliseconds are truncated to whole seconds, for example 12999 becomes 12; 0
                // comes back when there is no player or the call throws.
                seconds = player.getCurrentTimeMillis() / 1000;
            }
        } catch (Exception ignored) {
        }
        return seconds;
    }

    public boolean isFullscreen() {
        // Also false before the player exists, even if a fullscreen flag was left set.
        return player != null && fullscreen;
    }

    public void exitFullscreen() {
        // The flag comes only from the player's fullscreen callback, so a player is already set
        // when it is true.
        if (fullscreen) {
            player.setFullscreen(false);
        }
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onBuffering(boolean isBuffering) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            try {
                // The listener is dropped before release so no callbacks reach the host after the
                // view is gone.
                videoListener = null;
                player.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        if (videoListener != null) {
            videoListener.onError(errorReason);
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult result) {
        // Clearing the flag makes the next play call try initialization again.
        initialized = false;
        if (playerCallback != null) {
            playerCallback.retryLoad();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestoredd) {
        // A restored player keeps its video, so only the load is skipped for it.
        initialized = true;
        this.player = player;
        this.player.setPlayerStateChangeListener(this);
        this.player.setOnFullscreenListener(this);
        this.player.setPlaybackEventListener(this);
        if (playerCallback != null) {
            // The callback runs before the load, so the host sees the player as ready as soon as
            // initialization succeeds.
            playerCallback.refreshData();
        }
        if (!wasRestoredd) {
            loadVideo();
        }
    }

    @Override
    public void onLoaded(String videoId) {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onPaused() {
        // onPaused, onPlaying, onStopped and onVideoStarted each append one path entry, so the
        // path records playback state changes in order.
        playPath.add(new VideoPlayPathBean("3"));
    }

    @Override
    public void onPlaying() {
        playPath.add(new VideoPlayPathBean("2"));
    }

    @Override
    public void onSeekTo(int position) {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoListener != null) {
            videoListener.onVideoStopped();
        }
        // A path is flushed with a closing entry when the fragment stops, but only if anything was
        // recorded since the last flush.
        if (!playPath.isEmpty()) {
            playPath.add(new VideoPlayPathBean("5"));
            reportEvent("020303");
        }
    }

    @Override
    public void onStopped() {
        playPath.add(new VideoPlayPathBean("4"));

    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onVideoStarted() {
        // The host is told first, then the start is recorded in the path.
        if (videoListener != null) {
            videoListener.onVideoStarted();
        }
        playPath.add(new VideoPlayPathBean("1"));
    }
}
