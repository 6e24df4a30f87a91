/*
 * Gson request body naming the news item, a referenced id and the comment text.
 */
package com.lantato.banews.bean.comment;

import com.google.gson.annotations.SerializedName;

public class SendComment {
    @SerializedName("news_id") public String id;
    @SerializedName("ref_id") public String refId;
    @SerializedName("comment_detail") public String detail;
}
