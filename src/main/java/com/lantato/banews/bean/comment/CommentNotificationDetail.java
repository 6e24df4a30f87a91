/*
 * Gson-mapped payload pairing a list of comment entries with the news item they relate to.
 */
package com.lantato.banews.bean.comment;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

public class CommentNotificationDetail {
  @SerializedName("comments") public List<CommentNotification> commentNotis;
  @SerializedName("related_news") public NewsListBean commentNews;
}
