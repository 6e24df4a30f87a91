/*
 * Gson model of a detail-page ad, with its id and template style.
 */
package com.lantato.banews.bean.ad;

import com.google.gson.annotations.SerializedName;

public class NewsDetailAd {

    @SerializedName("ad_id")
    public String adId;

    @SerializedName("tpl")
    public int style;
}
