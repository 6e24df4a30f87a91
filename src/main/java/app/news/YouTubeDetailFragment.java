/*
 * Plays the news item's video in an embedded YouTube player and reports play events. The play
 * button, or the automatic click from initViews, initializes the player; when it is ready it loads
 * the video at the entry's seek offset, and later clicks replay it from zero. Player states are
 * collected in playPath, which is sent with event 020303 when playback ends, when another item is
 * opened or when the view is destroyed.
 */
package app.news;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pierfrancescosoffritti.youtubeplayer.FullscreenListener;
import com.pierfrancescosoffritti.youtubeplayer.PlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.detail.VideoPlayPathBean;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@FragmentInitParams(layoutId = R.layout.fragment_js_video)
public class YouTubeDetailFragment extends NewsDetailFragment implements View.OnClickListener {
    private YouTubePlayerView playerView;
    private FullscreenHelper orientationHelper;
    /**
     * Markers since the last start: "1" at load, then one per player state, closed by "4" at the
     * end or "5" on destroy.
     */
    List<VideoPlayPathBean> playPath = new ArrayList<>();

    /**
     * The item is stored under "o", the key initArguments reads.
     */
    public static NewsDetailFragment newInstance(NewsListBean item) {
        YouTubeDetailFragment fragment = new YouTubeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("o", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs the view and a video id. onReady sets playerReady, so later clicks play without
     * initializing again.
     */
    private void initPlayer() {
        if (playerView == null || TextUtils.isEmpty(videoId)) {
            return;
        }


        playerView.initialize(new PlayerListener() {
            @Override
            public void onReady() {
                playerReady = true;
                playVideo(getSeekPosition());
            }

            @Override
            public void onStateChange(int newState) {
                // Ended, playing and paused append path markers "4", "2" and "3". Other states
                // record nothing.
                switch (newState) {
                    case YouTubePlayerView.STATE_ENDED:
                        playPath.add(new VideoPlayPathBean("4"));
                        break;
                    case YouTubePlayerView.STATE_PLAYING:
                        playPath.add(new VideoPlayPathBean("2"));
                        break;
                    case YouTubePlayerView.STATE_PAUSED:
                        playPath.add(new VideoPlayPathBean("3"));
                        break;
                    default:
                        break;
                }
            }
        }, false);


        // Fullscreen locks the activity to landscape, and leaving it locks it back to portrait.
        playerView.addFullScreenListener(new FullscreenListener() {
            @Override
            public void onEnterFullscreen() {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationHelper.enterFullscreen();
            }

            @Override
            public void onExitFullscreen() {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationHelper.exitFullscreen();
            }
        });


    }


    /**
     * Each start clears the path, begins it with "1" and reports 020301 before the video loads at
     * position.
     */
    protected void playVideo(int position) {
        if (playerView == null || TextUtils.isEmpty(videoId)) {
            return;
        }

        playPath.clear();

        playPath.add(new VideoPlayPathBean("1"));

        reportVideoEvent("020301");

        playerView.loadVideo(videoId, position);

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        playerView = (YouTubePlayerView) view.findViewById(R.id.youtube_player_view);

        orientationHelper = new FullscreenHelper(getActivity());

        // Runs after super.initViews so the presenters exist; the following click then starts the
        // player at once.
        initArguments();
        clickPlayButton();

    }

    /**
     * Event 020301 is sent with reportNow. Event 020303 carries the path as JSON and clears it.
     * Other names are reported plainly.
     */
    public void reportVideoEvent(String name) {

        if (newsBean == null) return;

        Map<String, String> nameMap = new HashMap<>();
        nameMap.put("id", name);
        if (!TextUtils.isEmpty(newsBean.id)) {
            nameMap.put("news_id", newsBean.id);
        }

        if (!TextUtils.isEmpty(newsBean.channelId)) {
            nameMap.put("channel", newsBean.channelId);
        }

        if (!TextUtils.isEmpty(newsBean.groupKey)) {
            nameMap.put("dispatch_id", newsBean.groupKey);
        }

        nameMap.put("youtube_video_id", videoId);
        nameMap.put("play_type", "1");

        if (TextUtils.equals(name, "020301")) {
            EventReporter.getInstance(BaApp.getAppContext()).reportNow(nameMap);
        } else {
            if (TextUtils.equals(name, "020303")) {
                JsonHelper<List<VideoPlayPathBean>> helper = new JsonHelper<>();
                nameMap.put("path", helper.toJson(playPath));
                playPath.clear();
            }

            EventReporter.getInstance(BaApp.getAppContext()).report(nameMap);
        }

    }

    @Override
    public void stopPlayback() {
        // Without a player view it simply closes the activity.
        if (playerView == null) {
            getActivity().finish();
            return;
        }

        // In fullscreen it leaves fullscreen instead of finishing the activity.
        if (playerView.isFullScreen()) {
            playerView.exitFullScreen();
        } else {
            getActivity().finish();
        }
    }


    @Override
    protected void onPlayClicked() {
        // Before the player is ready, a click initializes it, and onReady then plays from the seek
        // offset; after that, each click plays from 0.
        if (playerReady) {
            hideVideoInfo();
            playVideo(0);
        } else {
            hideVideoInfo();
            initPlayer();
        }
    }


    @Override
    protected void onPlaybackEnded() {
        // Reports only when something was recorded since the last start.
        if (!playPath.isEmpty()) {

            playPath.add(new VideoPlayPathBean("4"));
            reportVideoEvent("020303");


            playPath.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (playerView != null) {
            playerView.release();
        }

        // Release comes first; the path is then closed with "5" and reported.
        if (!playPath.isEmpty()) {
            playPath.add(new VideoPlayPathBean("5"));
            reportVideoEvent("020303");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the video whenever the fragment pauses.
        if (playerView != null)
            playerView.pauseVideo();
    }
}
