/*
 * Parsed news detail page. The body holds HTML, and the image, video and SNS lists each hold
 * placeholder names; calling initImage on each entry with this bean replaces those names in the
 * body with HTML blocks. Like and view counts, the favorite id and the comment groups ride along.
 * Because the fields are public and changed in place, the body must be non-null before any
 * initImage call.
 */
package com.lantato.banews.bean.news.detail;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.bean.ad.NewsDetailAd;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;

import java.util.List;

/**
 * Note: This Class just parser the basic information of the detail page..
 * If you want to parser the new content ,your need add to yourself.
 */
public class NewsDetailBean {

  @SerializedName("news_id") public String newsId;
  @SerializedName("title") public String title;
  @SerializedName("source") public String source;
  @SerializedName("source_url") public String source_url;
  @SerializedName("share_url") public String share_url;
  @SerializedName("channel_id") public String channelId;
  /**
   * Has no serialized name, so Gson fills it only from a key literally named "channel"; channelId
   * holds the parsed "channel_id".
   */
  public String channel;
  @SerializedName("public_time") public long public_time;
  @SerializedName("body") public String body;
  @SerializedName("ad") public NewsDetailAd mNewsAd;
  @SerializedName("recommend_news") public List<NewsListBean> mNewsRecommendBeans;
  @SerializedName("sns_widgets") public List<SnsWidgetBean> mSnsBeans;
  @SerializedName("youtube_videos") public List<NewsDetailVideoBean> mNewsDetailVideoBeans;
  @SerializedName("imgs") public List<NewsDetailImageBean> mNewsDetailImageBeans;
  @SerializedName("videos") public List<VideoEntry> mVideoEntries;
  @SerializedName("likedCount") public int likedCount;
  @SerializedName("commentCount") public long commentCount;
  @SerializedName("views") public long views;
  @SerializedName("collect_id") public long collectId;
  @SerializedName("comments") public Comments newsComments;

  /**
   * The last three fields are read from JSON only if keys with these exact names appear. isLike
   * defaults to 0.
   */
  public int tempInitImage;
  public int isFavorite;
  public int isLike = 0;
}
