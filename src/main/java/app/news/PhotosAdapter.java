/*
 * Creates and binds gallery items. Each holder gets its image loaded through ImageLoader, and taps
 * or long presses are reported to the action listener.
 */
package app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.banews.R;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.bumptech.glide.Glide;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotosAdapter extends ItemProvider {

  public void bindItem(Context context, PhotoViewHolder holder, ImageEntry
          data, final ItemActionListener actionListener) {
    // If any piece is missing, binding is skipped silently and the holder stays as it was.
    if (holder == null
            || holder.photoView == null || context == null || data == null) {
      return;
    }

    ImageLoader.loadImage(Glide.with(context), data.imageUrl, holder.photoView);
    if (null != actionListener) {
      // Listeners are set only when a listener is given. A tap calls onActionStart and a long
      // press calls onActionEnd; returning false leaves the long click unconsumed.
      holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          actionListener.onActionEnd();
          return false;
        }
      });
      holder.photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
          actionListener.onActionStart();
        }
      });
    }
  }

  public PhotoViewHolder createPhotoViewHolder(LayoutInflater inflater, ViewGroup parent) {
    // Passes false for attachToRoot, so the view comes back detached for the caller to add.
    return new PhotoViewHolder(inflater.inflate(R.layout.activity_photos_item, parent, false));
  }

    @Override
    public void convert(Context context, ViewHolder holder, Object data, ItemActionListener listener) {
        // The casts require holders made by createViewHolder and ImageEntry data.
        bindItem(context, (PhotoViewHolder) holder, (ImageEntry) data, listener);
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createPhotoViewHolder(inflater, parent);
    }

}
