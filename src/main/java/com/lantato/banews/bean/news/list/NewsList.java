/*
 * Gson model of one news list response. It holds an ad flag, an AB flag string, the list of
 * NewsListBean items and a dispatch id.
 */
package com.lantato.banews.bean.news.list;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *     desc   :  新闻列表的数据Bean
 */

public class NewsList {
    /**
     * Stored as an int exactly as the JSON has_ad value arrives, with no conversion to boolean.
     */
    @SerializedName("has_ad")
    public int hasAd;
    @SerializedName("abflag")
    public  String abFlag;
    @SerializedName("news")
    public List<NewsListBean> beanList;
    @SerializedName("dispatch_id")
    public  String dispatchId;
}
