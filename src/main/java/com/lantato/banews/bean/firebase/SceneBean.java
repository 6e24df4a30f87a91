/*
 * Push payload for a displayed notification: image URL, title, text, style and id, plus the
 * decoded large bitmap and a load result flag. Its string form lists only these fields.
 */
package com.lantato.banews.bean.firebase;

import android.graphics.Bitmap;

public class SceneBean extends FireBaseBean {
  public String imageUrl;
  public String title;
  public String content;
  public int style;
  public String id;
  /**
   * Set in memory and never read from JSON, since it has no serialized name.
   */
  public Bitmap largeBitmap;
  public int loadSucess;

  @Override public String toString() {
    super.toString();
    return "SceneBean{" +
        "imageUrl='" + imageUrl + '\'' +
        ", title='" + title + '\'' +
        ", content='" + content + '\'' +
        ", style=" + style +
        ", id='" + id + '\'' +
        ", largeBitmap=" + largeBitmap +
        ", loadSucess=" + loadSucess +
        '}';
  }
}
