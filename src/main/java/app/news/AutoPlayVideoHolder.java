/*
 * Shows a news item as a cover image over an inline video that plays inside the list row after a
 * tap. bind sizes the frame, loads the cover and wires the play button. The play button first
 * stops the other visible AutoPlayVideoHolder rows, then downloads the video file into the disk
 * cache through progressTarget. progressTarget wraps videoTarget, which holds this holder as its
 * callback, so the VideoCallback methods below receive the start, stop and error events. The cover
 * fades out when playback starts and comes back in onVideoStopped, which also logs one play-end
 * event per session from the click and auto-play counters.
 */
package app.news;

import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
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
import com.waynell.videolist.widget.TextureVideoView;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;
import com.bumptech.glide.load.model.GlideUrl;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;

public class AutoPlayVideoHolder extends LikeableHolder implements VideoCallback, VisibleItem, ViewPropertyAnimatorListener {

	private final TextureVideoView videoView;
	private final ImageView coverView, playGifView;

	private final ProgressBar progressBar;
	private final TextView progressText;
	private final FrameLayout gifFrame;

	/**
	 * Path last given to setVideoUrl; resetPlayer sets it back to null.
	 */
	private String playingUrl;
	private final VideoTarget videoTarget;
	private final ProgressImageTarget progressTarget;

	/**
	 * Play counts for the current item. Both are zeroed on bind and after a play-end event is
	 * logged, and the larger of the two is reported as loop_count.
	 */
	private int clickPlayCount = 0;
	private int autoPlayCount = 0;

	private String channelName;
	private String articleId;
	/**
	 * Set on each bind that passes the empty-list check; onVideoStopped does nothing while it is
	 * still null.
	 */
	private NewsListBean bean;


	public AutoPlayVideoHolder(BaseActivity activity, View view, boolean showFull) {
		super(activity, view, showFull);

		// Views, videoTarget and progressTarget are created once here and reused across binds.
		playGifView = findImageView(R.id.play_gif);
		videoView = (TextureVideoView) findView(R.id.video_view);
		coverView = findImageView(R.id.video_cover);
		progressBar = findProgressBar(R.id.video_progress);
		progressText = findTextView(R.id.video_progress_text);
		gifFrame = (FrameLayout) findView(R.id.gif_frame);

		findView(R.id.video_space).setOnClickListener(this);

		videoTarget = new VideoTarget(this);
		progressTarget = new ProgressImageTarget(videoTarget, progressBar, progressText, playGifView);
	}

	/**
	 * Stops the view and restores the cover. Other rows' play handlers also call this, so other
	 * visible rows stop before a new video starts.
	 */
	private void resetPlayer() {
		videoView.stop();
		playingUrl = null;
		onVideoStopped();
	}

	// flag: 1 = playback ended, 0 = playback failed, anything else = play clicked
	private void trackPlayEvent(String channelName, String articleId, int flag) {
		// No event is sent unless both the channel and the article id are non-empty.
		if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(articleId)) {
			Map<String, String> paramMap = new HashMap<>();
			paramMap.put("channel", channelName);
			paramMap.put("article", articleId);
			if (flag == 1) {
				// loop_count is the larger counter; for example, 2 clicks and 3 auto plays report
				// 3.
				int count = clickPlayCount;
				if (count < autoPlayCount) {
					count = autoPlayCount;
				}
				paramMap.put("loop_count", count + "");
				AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), "Home_List_Play_End", paramMap);
			} else if (flag == 0) {
				AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), "Home_List_Play_Failure", paramMap);
			} else {
				AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), "Home_List_Play_Click", paramMap);
			}
		}
	}



	private void cancelFade(View view) {
		ViewCompat.animate(view).cancel();
	}

	private void fadeOut(View view) {
		// This holder is the listener, so onAnimationEnd hides the cover once its alpha reaches 0.
		ViewCompat.animate(view).setListener(this).alpha(0);
	}

	/**
	 * Stops the video and restores the cover and play button through onVideoStopped.
	 */
	private void stopPlayback(int visibility) {
		if (videoView != null) {
			videoView.stop();
			onVideoStopped();
		}
	}

	@Override
	public void bind(final RequestManager requestManager, FragmentManager supportFragmentManager, final int adapterPosition, final NewsListBean newsBean, final RecyclerView recyclerView) {
		// A row lacking an image or a video entry keeps whatever an earlier bind showed.
		if (CollectionUtils.isEmpty(newsBean.mImageEntries) || CollectionUtils.isEmpty(newsBean.mVideoEntries)) {
			return;
		}
		bindStats(newsBean);
		// The counters are zeroed before resetPlayer runs, so onVideoStopped logs no play-end for
		// the item this row showed before.
		clickPlayCount = 0;
		autoPlayCount = 0;
		final ImageEntry imageEntry = newsBean.mImageEntries.get(0);
		final VideoEntry videoEntry = newsBean.mVideoEntries.get(0);
		bean = newsBean;
		channelName = newsBean.channelName;
		articleId = newsBean.id;
		// Null first entries return after bean and the ids are already updated, so the previous
		// cover and player stay in place.
		if (imageEntry == null || videoEntry == null) {
			return;
		}
		resetPlayer();
		// Width matches the parent, and the video height is used directly as pixels.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gifFrame.getLayoutParams();
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = videoEntry.height;
		gifFrame.setLayoutParams(lp);
		ImageLoader.loadAdaptive(requestManager, imageEntry.imageUrl, coverView);

		playGifView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network, the tap only shows a toast and counts nothing.
				if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
					ToastUtils.showNoNetwork();
					return;
				}
				// Stop every other visible video before starting this one
				if (recyclerView != null) {
					LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
					BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
					// A missing layout manager or adapter aborts the whole tap, so nothing is
					// loaded.
					if (manager == null || adapter == null) {
						return;
					}
					int start = manager.findFirstVisibleItemPosition();
					int end = manager.findLastVisibleItemPosition();
					// Only rows currently on screen are scanned, and the tapped row is skipped.
					for (int i = start; i <= end; i++) {
						if (i == adapterPosition) {
							continue;
						}
						RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
						if (viewHolder != null && viewHolder instanceof AutoPlayVideoHolder) {
							((AutoPlayVideoHolder) viewHolder).resetPlayer();
						}
					}
				}

				// The file goes to the disk cache only, skipping the memory cache, and arrives as
				// a File. The entry's parsed size is passed as progressTarget's minimum total.
				progressTarget.setTarget(videoEntry.videoUrl);
				progressTarget.setMinimumTotal(ConvertUtils.parseSize(videoEntry.size));
				requestManager.using(GlideCacheModule.getLoaderFactory(), InputStream.class).load(new GlideUrl(videoEntry.videoUrl)).as(File.class).skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(progressTarget);

				// A tap raises both counters, so loop_count later reports at least the number of
				// taps.
				clickPlayCount++;
				autoPlayCount++;
				trackPlayEvent(channelName, articleId, -1);
			}
		});

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onAnimationStart(View view) {

	}

	@Override
	public void setVideoUrl(String loadUrl) {
		// The url is stored even when it is null; only a non-null path starts playback.
		playingUrl = loadUrl;
		if (playingUrl != null) {
			videoView.setVideoPath(loadUrl);
			videoView.start();
		}
	}

	@Override
	public void onShown(int visibility, int visibilityPercent) {
		// Below 45 percent visible the video stops; for example, 44 stops and 45 keeps playing.
		if (visibilityPercent < 45) {
			stopPlayback(visibility);
		}
	}


	@Override
	public void onAnimationEnd(View view) {
		// Takes the faded cover out of the layout; onVideoStopped makes it visible again.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onHidden(int visibility, int visibilityPercent) {
		if (visibilityPercent < 45) {
			stopPlayback(visibility);
		}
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
		// The video becomes opaque first, and any running cover fade is cancelled before a new one
		// starts.
		videoView.setAlpha(1);
		cancelFade(coverView);
		fadeOut(coverView);
	}


	@Override
	public void onVideoStopped() {
		// Nothing is reset or logged before the first successful bind.
		if (bean != null) {
			if (progressTarget != null) {
				progressTarget.onCleared();
			}

			cancelFade(coverView);
			// The video is hidden and the cover and play button return at full opacity.
			videoView.setAlpha(0);
			coverView.setAlpha(1);
			coverView.setVisibility(View.VISIBLE);
			playGifView.setVisibility(View.VISIBLE);

			if (videoTarget != null) {
				// The counters are zeroed right after logging, so a second stop in a row does not
				// log again.
				if (autoPlayCount > 0 || clickPlayCount > 0) {
					trackPlayEvent(channelName, articleId, 1);
					autoPlayCount = 0;
					clickPlayCount = 0;
				}
			}
		}
	}

	@Override
	public void onVideoError() {
		// An error logs a failure but keeps the counters, so the next stop still logs a play-end.
		ToastUtils.showPlayError();
		trackPlayEvent(channelName, articleId, 0);
	}

	@Override
	public void onClickPlay() {
		// Each of onClickPlay and onAutoPlay raises one counter.
		clickPlayCount++;
	}

	@Override
	public void onAutoPlay() {
		autoPlayCount++;
	}
}
