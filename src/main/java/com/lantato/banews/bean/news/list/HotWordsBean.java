/*
 * Gson model that holds the hot word strings read from the JSON key "hotwords".
 */
package com.lantato.banews.bean.news.list;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotWordsBean {
    @SerializedName("hotwords")
    public List<String> hotWords;
}
