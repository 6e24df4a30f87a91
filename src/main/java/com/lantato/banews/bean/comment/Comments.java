/*
 * Gson-mapped comment groups, with the hot and the new lists kept apart.
 */
package com.lantato.banews.bean.comment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comments {
  @SerializedName("hot") public List<CommentNotification> hots;
  @SerializedName("new") public List<CommentNotification> news;
}
