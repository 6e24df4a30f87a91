/*
 * Top-level report body, a list of Event sessions under the JSON key "sessions".
 */
package com.lantato.banews.bean.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * desc   : 上报的数据
 */

public class EventBean   {


    @SerializedName("sessions")
    public List<Event> mList;

}
