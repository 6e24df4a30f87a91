/*
 * Media entry that turns an image placeholder in the detail body into a lazy-load div.
 */
package com.lantato.banews.bean.news.detail;

import android.text.TextUtils;

public class NewsDetailImageBean extends NewsMediaBean {
  /**
   * Replaces every occurrence of name in the body. The src is HTML-escaped, and String.valueOf
   * makes a null src into "null". Width and height go into the inline style in pixels, so 300 by
   * 200 gives "height:200px; width:300px;".
   */
  @Override public void initImage(NewsDetailBean item) {
    item.body = item.body.replace(name, "<div data-src=\"" + TextUtils.htmlEncode(String.valueOf(src)) + "\" class='img_ready_to_load img_ready'  style=height:"
                + height
                + "px; width:"
                + width
                + "px;></div> ");
  }
}
