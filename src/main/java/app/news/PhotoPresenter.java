/*
 * Presents an image gallery. The constructor hands the images to the view at once, and saves go
 * through GlidePhotoSaver.
 */
package app.news;

import android.content.Context;

import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.list.ImageEntry;

import java.util.List;

public class PhotoPresenter extends BasePresenter implements PhotoPresenterContract {

    private PhotoSaver saver;
    private List<ImageEntry> images;

    public PhotoPresenter(PhotosView view, List<ImageEntry> images) {
        super(view);
        this.images = images;
        ((PhotosView)this.view).setImages(this.images);
        this.saver = new GlidePhotoSaver();
    }

    @Override
    public void saveImage(Context context, String url) {
        if (saver!=null){
           // Stores the save in the inherited subscription field, replacing the previous one.
           subscription = saver.saveImage(context,url);
        }
    }
    public void onDetailLoaded(NewsDetailBean body) {
    }
    @Override
    public void onNewData(Object object) {
        // Any object that is not a NewsDetailBean makes the cast throw.
        onDetailLoaded((NewsDetailBean) object);
    }
}
