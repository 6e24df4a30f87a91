/*
 * Gson-mapped pairing of a news id with its favorite id.
 */
package com.lantato.banews.bean.favorite;

import com.google.gson.annotations.SerializedName;

public class FavoriteIds {
  @SerializedName("news_id") public String id;
  @SerializedName("collect_id") public long cId;
}
