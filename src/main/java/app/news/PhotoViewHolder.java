/*
 * Holds the zoomable PhotoView found by R.id.photo_item in an inflated gallery item.
 */
package app.news;

import android.view.View;

import com.lantato.banews.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewHolder extends ViewHolder {

  public PhotoView photoView;
  public PhotoViewHolder(View itemView) {
    super(itemView);
    photoView = (PhotoView) itemView.findViewById(R.id.photo_item);
  }
}
