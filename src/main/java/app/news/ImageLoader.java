/*
 * Loads images into ImageViews with Glide, centre-cropped and cross-faded, or clears the view
 * instead. loadImage always loads, while loadAdaptive first asks AppConfig whether images should
 * be skipped and passes that on to the shared loader.
 */
package app.news;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageLoader {

    public static void clearMemory(Glide glide) {
        glide.clearMemory();
    }

    public static void loadImage(RequestManager requestManager, String url, ImageView imageView) {
        // A null ImageView makes the call a no-op, so loadImageInternal can assume a view.
        if (imageView != null) {
            loadImageInternal(requestManager, url, imageView, false);
        }
    }

    /**
     * With no request manager or images turned off, the drawable is cleared so a recycled view
     * does not keep its old image.
     */
    private static void loadImageInternal(RequestManager requestManager, String url, ImageView imageView, boolean noImg) {
        if (noImg || requestManager == null) {
            imageView.setImageDrawable(null);
        } else {
            requestManager
                    .load(url)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView)
                    .onStart();
        }
    }

    public static void loadAdaptive(RequestManager requestManager, String url, ImageView imageView) {
        if (imageView != null) {
            // When the app config says to skip images, the view is cleared instead of loaded.
            boolean noImg = AppConfig.getInstance().shouldSkipImage();
            loadImageInternal(requestManager, url, imageView, noImg);
        }
    }
}
