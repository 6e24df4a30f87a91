/*
 * Gson model of one operation entry in a news item's "data" list, holding a logo URL, a title and
 * a path.
 */
package com.lantato.banews.bean.news.list;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OperaEntry implements Serializable {

    @SerializedName("logo")
   public String url;
    @SerializedName("title")
   public String title;
   /**
    * Has no SerializedName, so Gson reads it from the JSON key "path".
    */
   public String path; //地址

}
