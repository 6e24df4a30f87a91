/*
 * Gson-mapped comment entry that adds notification, news, reply, like and status data to the base
 * comment fields. It reports a fixed style for list display. The animation field has no serialized
 * name, so Gson fills it only from a JSON key literally named "animation".
 */
package com.lantato.banews.bean.comment;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.bean.IBaseStyle;

public class CommentNotification extends CommentBase implements IBaseStyle {
  @SerializedName("notify_id") public String notifyId;
  @SerializedName("news_id") public String newsId;
  @SerializedName("type") public int style;
  @SerializedName("tpl") public int tpl;
  @SerializedName("reply") public CommentReply commentReply;
  @SerializedName("time") public long time;
  @SerializedName("liked") public int likeCount;
  @SerializedName("device_liked") public boolean likeState;
  @SerializedName("status") public int state;
  public int animation;

  /**
   * Always returns 20, whatever the parsed "type" in the style field holds.
   */
  @Override public int getStyle() {
    return 20;
  }
}
