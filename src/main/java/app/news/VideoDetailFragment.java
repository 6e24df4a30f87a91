/*
 * Detail screen for a news item whose video plays in a child VideoPlayerFragment. initViews adds
 * the player fragment, reads the arguments and starts playback at once; the fragment reports
 * readiness back through a Refreshable, which sets playerReady. stopPlayback lets the first back
 * action leave fullscreen and a later one close the activity, and onPause pauses the player.
 */
package app.news;

import android.os.Bundle;
import android.view.View;

import com.lantato.banews.R;
import com.lantato.banews.bean.news.list.NewsListBean;

@FragmentInitParams(layoutId = R.layout.fragment_youtube_video)

public class VideoDetailFragment extends NewsDetailFragment implements View.OnClickListener {

    private VideoPlayerFragment videoFragment;

    /**
     * The list bean is passed as a serializable argument under the key "o" so it survives fragment
     * recreation.
     */
    public static NewsDetailFragment bindNewsList(NewsListBean newsListBean) {
        VideoDetailFragment videoFragment = new VideoDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("o", newsListBean);
        videoFragment.setArguments(arguments);
        return videoFragment;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);

        videoFragment = VideoPlayerFragment.newInstance();
        // The player fragment is added in a plain commit, which is applied asynchronously, before
        // onPlayClicked hands it a video.
        getChildFragmentManager().beginTransaction().add(R.id.video, videoFragment).commit();

        // Arguments are read before onPlayClicked, which needs newsBean to be set.
        initArguments();

        clickPlayButton();
        onPlayClicked();
    }

    @Override
    public void stopPlayback() {
        if (videoFragment == null) {
            getActivity().finish();
        } else {
            // In fullscreen, the first stop request only leaves fullscreen and keeps the activity
            // open.
            if (videoFragment.isFullscreen()) {
                videoFragment.exitFullscreen();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onPlayClicked() {
        if (videoFragment != null && newsBean != null) {
            hideVideoInfo();
            // The seek position is multiplied by 1000 because YouTubePlayer.loadVideo takes its
            // start time in milliseconds; for example, 12 becomes 12000.
            videoFragment.play(newsBean, videoId, "1", getSeekPosition() * 1000, new Refreshable() {
                @Override
                public void refreshData() {
                    videoFragment.setFullscreenButton(true);
                    // refreshData runs after the player initializes and retryLoad after
                    // initialization fails, so playerReady follows the outcome of initialization.
                    playerReady = true;
                }

                @Override
                public void retryLoad() {
                    playerReady = false;
                }
            });
        }
    }

    @Override
    protected void onPlaybackEnded() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoFragment != null) {
            videoFragment.pausePlayback();
        }
    }
}
