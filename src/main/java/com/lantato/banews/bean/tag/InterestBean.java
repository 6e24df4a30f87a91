/*
 * Interest tag the user can choose. It adds a server id from the JSON key "id" to the name and
 * select flag from TagBean.
 */
package com.lantato.banews.bean.tag;

import com.google.gson.annotations.SerializedName;

/**
 *     desc   :  用户的兴趣选择
 */

public class InterestBean extends TagBean {

    @SerializedName("id")
    public String id;  //唯一ID

}
