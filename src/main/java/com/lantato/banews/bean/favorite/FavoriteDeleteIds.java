/*
 * Gson request body listing favorite ids to delete.
 */
package com.lantato.banews.bean.favorite;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteDeleteIds {
  @SerializedName("ids") public List<String> ids;
}
