/*
 * Declares a single presenter call, saveImage, which takes a context and the image url.
 */
package app.news;

import android.content.Context;

/**
 * Presenter contract for saving a photo given its url.
 */
public interface PhotoPresenterContract extends Presenter {
    void saveImage(Context context,String url);
}
