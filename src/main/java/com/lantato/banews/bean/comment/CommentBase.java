/*
 * Shared Gson fields for a comment: the author's id, name and portrait URL, the comment text, and
 * the comment id.
 */
package com.lantato.banews.bean.comment;

import com.google.gson.annotations.SerializedName;

public class CommentBase {
  @SerializedName("user_id") public String userId;
  @SerializedName("user_name") public String name;
  @SerializedName("user_portrait_url") public String portrait;
  @SerializedName("comment") public String comment;
  @SerializedName("id") public String id;
}
