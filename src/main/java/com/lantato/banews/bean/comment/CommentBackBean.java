/*
 * Gson-mapped result holding a comment's id, its time and an animation value.
 */
package com.lantato.banews.bean.comment;

import com.google.gson.annotations.SerializedName;

public class CommentBackBean {

  @SerializedName("id") public String commentId;
  @SerializedName("time") public long time;
  @SerializedName("Animation") public int animation;

}
