/*
 * Shows one video item inside a detail fragment. initData reads "source" and the "o" bean and
 * passes the bean to showVideo, which subclasses also call directly. showVideo chooses the
 * fragment by WebViewHelper.canPlayInline. finish reads the fragment's current bean and returns
 * its like, favourite and comment state as the result.
 */
package com.lantato.banews.module.video.ui;

import app.news.FragmentInitParams;
import app.news.NewsDetailFragment;
import app.news.Presenter;
import app.news.VideoDetailFragment;
import app.news.WebViewHelper;
import app.news.YouTubeDetailFragment;

import android.content.Intent;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;

/**
 * Plays a video item ("o", a NewsListBean) with its related items and comments. With the YouTube
 * app present the player-API fragment is used, otherwise the embedded player view. Back leaves
 * fullscreen first; leaving returns the item's like, favourite and comment state.
 */
@FragmentInitParams(layoutId = R.layout.activity_video)
public class VideoActivity extends BaseActivity<Presenter> {
    protected NewsDetailFragment detailFragment;
    /**
     * Read from the intent here; DetailInfoActivity passes it on to the screens it opens.
     */
    protected int source;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        source = intent.getIntExtra("source", 0);
        showVideo((NewsListBean) intent.getSerializableExtra("o"));
    }

    @Override
    public void initListener() {
    }

    protected void showVideo(NewsListBean bean) {
        if (bean == null) {
            finish();
            return;
        }
        // If canPlayInline is true, VideoDetailFragment is bound to the bean; otherwise
        // YouTubeDetailFragment is used.
        detailFragment = WebViewHelper.canPlayInline()
                ? VideoDetailFragment.bindNewsList(bean)
                : YouTubeDetailFragment.newInstance(bean);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, detailFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (detailFragment == null) {
            finish();
        } else {
            // With a fragment shown, back goes to stopPlayback, and this method does not finish
            // the screen itself.
            detailFragment.stopPlayback();
        }
    }

    @Override
    public void finish() {
        // A result is set only when a fragment was shown. A screen that closed before that returns
        // the default result.
        NewsListBean bean = detailFragment == null ? null : detailFragment.getNewsListBean();
        if (bean != null) {
            Intent intent = new Intent();
            // Any non-zero isLike is sent as 1, for example 2 becomes 1. "n" is true when
            // isFavorite is 0.
            intent.putExtra("f", bean.isLike == 0 ? 0 : 1);
            intent.putExtra("g", bean.likedCount);
            intent.putExtra("l", bean.commentCount);
            intent.putExtra("h", bean.isFavorite);
            intent.putExtra("n", bean.isFavorite == 0);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
