/*
 * Play-path record created with a type and stamped with the current time.
 */
package com.lantato.banews.bean.news.detail;

import com.google.gson.annotations.SerializedName;

public class VideoPlayPathBean {
  @SerializedName("type") public String type;
  @SerializedName("time") public long time;

  public VideoPlayPathBean(String type) {
    this.type = type;
    // Stored in whole seconds: 123456 ms becomes 123, because the long division drops the
    // remainder.
    time = System.currentTimeMillis()/1000L;
  }
}
