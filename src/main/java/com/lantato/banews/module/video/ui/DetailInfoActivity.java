/*
 * Resolves a bare news id into the right detail screen. initData reads "b" and "source" and asks
 * DetailPresenter for the detail. showNewsDetail folds the result into a NewsListBean with
 * toListBean and then picks a route. A video with a YouTube id plays here through the inherited
 * showVideo; otherwise a gif, photo or article screen is started and this one finishes. Because
 * showVideo is never called on the forwarding routes, detailFragment stays null and the inherited
 * finish sets no result.
 */
package com.lantato.banews.module.video.ui;

import app.news.CollectionUtils;
import app.news.DetailPresenter;
import app.news.FragmentInitParams;
import app.news.NewsDetailView;
import app.news.NewsParamsBuilder;
import app.news.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;

import com.lantato.banews.R;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsDetailImageBean;
import com.lantato.banews.bean.news.detail.NewsDetailVideoBean;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.module.gif.ui.GifDetailActivity;
import com.lantato.banews.module.news.ui.NewsDetailActivity;
import com.lantato.banews.module.photos.ui.PhotosDetailActivity;

import java.util.ArrayList;

/**
 * Opens a push or comment-notification target known only by its id ("b"). The detail is loaded
 * first: a YouTube video plays here like VideoActivity; a gif, a photo set or an article is handed
 * to its own screen with the same "source".
 */
@FragmentInitParams(layoutId = R.layout.activity_video)
public class DetailInfoActivity extends VideoActivity implements NewsDetailView {
    /**
     * Kept so toListBean can fall back to it when the detail carries no newsId.
     */
    private String newsId;

    @Override
    public void initData() {
        Intent intent = getIntent();
        newsId = intent.getStringExtra("b");
        source = intent.getIntExtra("source", 0);
        // Without an id, no request is made and the screen closes at once.
        if (TextUtils.isEmpty(newsId)) {
            finish();
            return;
        }
        DetailPresenter detailPresenter = new DetailPresenter(this);
        presenter = detailPresenter;
        detailPresenter.loadDetail(NewsParamsBuilder.create().withNewsId(newsId).getParams());
    }

    @Override
    public void showNewsDetail(NewsDetailBean detail) {
        // Drops a result that arrives after the screen started closing, so no second screen is
        // opened.
        if (isFinishing()) {
            return;
        }
        if (detail == null) {
            ToastUtils.showLoadFailed();
            finish();
            return;
        }
        NewsListBean bean = toListBean(detail);
        // This branch plays inline: the first video entry has an id and there is at least one
        // image, which toListBean supplies as the YouTube cover. For example, a detail with one
        // YouTube bean of id "x" lands here.
        if (!CollectionUtils.isEmpty(bean.mVideoEntries) && !TextUtils.isEmpty(bean.mVideoEntries.get(0).id)
                && !CollectionUtils.isEmpty(bean.mImageEntries)) {
            showVideo(bean);
            return;
        }
        Intent intent;
        // The first video entry has no id here, since the previous branch already took those with
        // an id. Video entries plus images therefore mean a gif.
        if (!CollectionUtils.isEmpty(bean.mVideoEntries) && !CollectionUtils.isEmpty(bean.mImageEntries)) {
            intent = new Intent(this, GifDetailActivity.class);
            intent.putExtra("q", bean);
        } else if (TextUtils.isEmpty(detail.body) && !CollectionUtils.isEmpty(bean.mImageEntries)) {
            intent = new Intent(this, PhotosDetailActivity.class);
            intent.putExtra("p", bean);
        } else {
            // Everything else opens as an article, known only by its id.
            intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("b", bean.id);
        }
        intent.putExtra("source", source);
        startActivityCompat(intent);
        // Finishing right after the start keeps this screen out of the back stack.
        finish();
    }

    private NewsListBean toListBean(NewsDetailBean detail) {
        NewsListBean bean = new NewsListBean();
        // Falls back to the id this screen was opened with.
        bean.id = TextUtils.isEmpty(detail.newsId) ? newsId : detail.newsId;
        bean.title = detail.title;
        bean.source = detail.source;
        bean.source_url = detail.source_url;
        bean.share_url = detail.share_url;
        bean.channelId = detail.channelId;
        bean.time = detail.public_time;
        bean.likedCount = detail.likedCount;
        bean.commentCount = detail.commentCount;
        bean.views = detail.views;
        bean.collect_id = detail.collectId;
        bean.isFavorite = detail.isFavorite;
        bean.isLike = detail.isLike;
        // Both lists are always created, so showNewsDetail's checks see empty lists rather than
        // null.
        bean.mVideoEntries = new ArrayList<>();
        bean.mImageEntries = new ArrayList<>();
        if (!CollectionUtils.isEmpty(detail.mVideoEntries)) {
            bean.mVideoEntries.addAll(detail.mVideoEntries);
        }
        if (!CollectionUtils.isEmpty(detail.mNewsDetailVideoBeans)) {
            for (NewsDetailVideoBean youtube : detail.mNewsDetailVideoBeans) {
                // Only the first YouTube bean with an id is taken, and only when the detail had no
                // video entries of its own. Its cover is added first, so image 0 belongs to the
                // video. For example, beans "a" and "b" yield one VideoEntry "a" and one image.
                if (bean.mVideoEntries.isEmpty() && !TextUtils.isEmpty(youtube.id)) {
                    VideoEntry video = new VideoEntry();
                    video.id = youtube.id;
                    video.videoUrl = youtube.videoUrl;
                    video.width = youtube.width;
                    video.height = youtube.height;
                    bean.mVideoEntries.add(video);
                    bean.mImageEntries.add(toImage(youtube.src, youtube.width, youtube.height, youtube.pattern));
                }
            }
        }
        if (!CollectionUtils.isEmpty(detail.mNewsDetailImageBeans)) {
            for (NewsDetailImageBean image : detail.mNewsDetailImageBeans) {
                // The detail's own images follow the cover, if there is one.
                bean.mImageEntries.add(toImage(image.src, image.width, image.height, image.pattern));
            }
        }
        return bean;
    }

    private ImageEntry toImage(String src, int width, int height, String pattern) {
        ImageEntry image = new ImageEntry();
        image.imageUrl = src;
        image.width = width;
        image.height = height;
        image.pattern = pattern;
        return image;
    }
}
