/*
 * Contract for saving a picture by URL and returning a cancellable Subscription.
 */
package app.news;

import android.content.Context;

import rx.Subscription;

/**
 * 保存图片
 */
public interface PhotoSaver {

  Subscription saveImage(Context context, String url);
}
