/*
 * Gson-mapped channel configuration, with the home channel list and the video channel list held
 * separately.
 */
package com.lantato.banews.bean.news.channel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Channels {
  @SerializedName("home") public List<NewsChannelBean> newsChannels;
  @SerializedName("video") public List<NewsChannelBean> videoChannels;
}
