/*
 * Loading view that receives the image list to display.
 */
package app.news;

import com.lantato.banews.bean.news.list.ImageEntry;

import java.util.List;

public interface PhotosView extends LoadingView {
    void setImages(List<ImageEntry> images);
}
