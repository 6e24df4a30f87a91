/*
 * Static helpers that turn a NewsListBean into either a VideoActivity launch or a ShareInfo handed
 * to ShareHelper. Both entry points return quietly when the activity or the item is null.
 */
package app.news;

import android.app.Activity;
import android.content.Intent;

import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.video.ui.VideoActivity;

/**
 * Opens the video page for a list item, and builds or sends the share content of an item.
 */
public class VideoNavigator {

    /**
     * Starts VideoActivity with the item under "o" and source 1, for result 1 as the lists do.
     */
    public static void openVideo(BaseActivity activity, NewsListBean news) {
        if (activity == null || news == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("o", news);
        intent.putExtra("source", 1);
        activity.startActivityForResultCompat(intent, 1);
    }

    /**
     * Reposts the item through the share sheet.
     */
    public static void open(Activity activity, NewsListBean news) {
        if (activity == null || news == null) {
            return;
        }
        // The shared content is whatever buildShareContent takes from the item: title, share_url,
        // channel and the first image.
        ShareHelper.share(activity, buildShareContent(news));
    }

    /**
     * Never returns null: a null item yields an empty ShareInfo. Only the first image entry
     * becomes the share image, so an item with no images is shared without one.
     */
    public static ShareInfo buildShareContent(NewsListBean news) {
        ShareInfo info = new ShareInfo();
        if (news == null) {
            return info;
        }
        info.title = news.title;
        info.url = news.share_url;
        info.channelId = news.channelId;
        if (!CollectionUtils.isEmpty(news.mImageEntries)) {
            info.imageUrl = news.mImageEntries.get(0).imageUrl;
        }
        return info;
    }
}
