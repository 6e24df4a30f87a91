/*
 * Gson request body carrying feedback text and a contact email.
 */
package com.lantato.banews.bean.feedback;

import com.google.gson.annotations.SerializedName;

public class NewsFeedbackBean {

    @SerializedName("fb_detail") public String detail;
    @SerializedName("email") public String email;
}
