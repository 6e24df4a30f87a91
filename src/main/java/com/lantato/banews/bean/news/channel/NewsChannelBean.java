/*
 * Channel entry filled by Gson from JSON and also tagged with DataField keys and DataType values.
 * It keeps both parsed settings and local ones.
 */
package com.lantato.banews.bean.news.channel;

import app.news.DataField;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.utils.annotation.DataType;

public class NewsChannelBean implements IBaseStyle {
  @DataField(key = "a", type = DataType.StringData) @SerializedName("id") public String id;
  @DataField(key = "b", type = DataType.StringData) @SerializedName("name") public String name;
  @DataField(key = "d", type = DataType.IntData) @SerializedName("fixed") public int fix;
  @DataField(key = "e", type = DataType.IntData) @SerializedName("tag") public int tag;
  @DataField(key = "f", type = DataType.IntData) @SerializedName("index") public int defaultIndex;
  /**
   * Has no serialized name, so JSON sets it only under the key "userChange". Otherwise it stays 0.
   */
  @DataField(key = "g", type = DataType.IntData) public int userChange = 0;
  /**
   * Has no serialized name, so it stays 0 unless JSON has a key named "currentIndex".
   */
  @DataField(key = "c", type = DataType.IntData) public int currentIndex;

  /**
   * Compares only id. Two entries with the same id are equal even when their name or indexes
   * differ, and two entries with null ids are also equal.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NewsChannelBean that = (NewsChannelBean) o;

    return id != null ? id.equals(that.id) : that.id == null;
  }

  /**
   * Always returns 100, used as this entry's style value.
   */
  @Override public int getStyle() {
    return 100;
  }
}
