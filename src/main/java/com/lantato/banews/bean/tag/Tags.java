/*
 * Gson model holding the list of interest tags under the JSON key "interests".
 */
package com.lantato.banews.bean.tag;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tags {

    @SerializedName("interests")
    public List<InterestBean> mData;  //兴趣tag列表

}
