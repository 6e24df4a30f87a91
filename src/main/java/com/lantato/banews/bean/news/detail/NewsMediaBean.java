/*
 * Abstract media entry parsed by Gson. Subclasses use name as the placeholder to find in the
 * detail body and src, width and height to build the replacement HTML.
 */
package com.lantato.banews.bean.news.detail;

import com.google.gson.annotations.SerializedName;

public abstract class NewsMediaBean {

  @SerializedName("src") public String src;
  @SerializedName("width") public int width;
  @SerializedName("height") public int height;
  @SerializedName("name") public String name;
  /**
   * Parsed and printed by toString, but neither initImage override reads it.
   */
  @SerializedName("pattern") public String pattern;
  /**
   * Implementations rewrite bean.body in place, so the result depends on the order of calls when
   * placeholders overlap.
   */
  public abstract void initImage(NewsDetailBean bean);

  @Override public String toString() {
    return "NewsMediaBean{" +
        "src='" + src + '\'' +
        ", width=" + width +
        ", height=" + height +
        ", name='" + name + '\'' +
        ", pattern='" + pattern + '\'' +
        '}';
  }
}
