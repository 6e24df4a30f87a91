/*
 * Embedded social post that replaces its placeholder in the detail body with an HTML section. The
 * section holds the avatar, a name capped in length, an optional platform logo, an optional
 * lazy-load image and the escaped text. It works like NewsMediaBean, with the same name, src,
 * width and height keys, but it is a separate class.
 */
package com.lantato.banews.bean.news.detail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SnsWidgetBean {
  @SerializedName("sns_type") public int snsType;
  /**
   * Starts as an empty string so it is not null when JSON omits it. An explicit JSON null can
   * still overwrite it.
   */
  @SerializedName("sns_name") public String snsName ="";
  @SerializedName("sns_icon") public String snsIcon;
  @SerializedName("sns_content") public String snsContent;
  @SerializedName("name") public String name;

  @SerializedName("src") public String snsSrc;
  @SerializedName("width") public int width;
  @SerializedName("height") public int height;
  @SerializedName("pattern") public String snsPattern;

  public void initImage(NewsDetailBean item) {
    // When both the content and src are empty, the body is left unchanged and the placeholder
    // stays in it.
    if (!TextUtils.isEmpty(snsContent) || !TextUtils.isEmpty(snsSrc)) {
      if (!TextUtils.isEmpty(snsName))
        snsName = snsName.length() > 20 ? snsName.substring(0, 20) + "..." : snsName;
      StringBuilder sb = new StringBuilder();
      sb.append("<section class=\"sns-container\">").append("<div class=\"sns-info\">");
      // String.valueOf turns a null icon into the text "null" before escaping.
      sb.append("<img src=\"").append(TextUtils.htmlEncode(String.valueOf(snsIcon))).append("\" class=\"sns-avatar\"/>");
      sb.append("<div class=\"sns-name\">").append(TextUtils.htmlEncode(String.valueOf(snsName))).append("</div>");
      // Only types 1, 2 and 3 add a logo div. Any other value leaves the info block without one.
      switch (snsType) {
        case 1://FaceBook
          sb.append("<div class=\"sns-logo embed-facebook\"></div>");
          break;
        case 2: //Twitter
          sb.append("<div class=\"sns-logo embed-twitter\"></div>");
          break;
        case 3: //Instagram
          sb.append("<div class=\"sns-logo embed-instagram\"></div>");
          break;
      }
      sb.append("</div>");
      if (!TextUtils.isEmpty(snsSrc)){
        // Uses the same classes as the image placeholders, so the page's lazy loading treats the
        // two the same.
        sb.append("<div data-src=\"").append(TextUtils.htmlEncode(snsSrc))
            .append("\" class='img_ready_to_load img_ready'  style=height:").append(height)
            .append("px; width:").append(width).append("px;></div>");
      }
      if (!TextUtils.isEmpty(snsContent)) {
        sb.append("<div class=\"sns-content\">").append(TextUtils.htmlEncode(snsContent)).append("</div>");
      }
      sb.append("</section>");
      // Replaces every occurrence of name. A null body or null name makes the call throw.
      item.body = item.body.replace(name, sb);
    }
  }
}
