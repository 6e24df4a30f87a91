/*
 * Media entry that turns a video placeholder in the detail body into a lazy-load div that also
 * carries a video id.
 */
package com.lantato.banews.bean.news.detail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class NewsDetailVideoBean extends  NewsMediaBean{

  /**
   * Parsed from "video_pattern" but never used by initImage.
   */
  @SerializedName("video_pattern") public String videoUrl;
  /**
   * Written, HTML-escaped, into the div's data_id attribute. A null id gives the text "null".
   */
  @SerializedName("youtube_id") public String id;

  /**
   * Replaces every occurrence of name in item.body. String.replace throws if body or name is null.
   */
  @Override public void initImage(NewsDetailBean item) {
    item.body = item.body.replace(name, "<div data-src=\"" + TextUtils.htmlEncode(String.valueOf(src))+"\" class=\"video_ready_to_load img_ready\" data_id=\""+TextUtils.htmlEncode(String.valueOf(id))+"\" style=height:"
            + height
            + "px; width:"
            + width
            + "px;></div> ");
  }
}
