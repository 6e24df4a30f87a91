/*
 * Gson fills these public fields from the Graph user JSON. The picture URL sits two levels down,
 * as picture.data.url, following the nested JSON.
 */
package com.lantato.banews.bean.login;

import com.google.gson.annotations.SerializedName;

/**
 * The Graph "me" fields read at Facebook login.
 */
public class FacebookBean {
  @SerializedName("id") public String id;
  @SerializedName("name") public String name;
  @SerializedName("gender") public String gender;
  @SerializedName("picture") public Picture picture;

  public static class Picture {
    @SerializedName("data") public Data data;
  }

  public static class Data {
    @SerializedName("url") public String url;
  }
}
