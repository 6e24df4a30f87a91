/*
 * Gson model of one reporting session: an id plus a list of events. Each event is a map of string
 * keys to string values. Implements Serializable and provides a readable toString for logging.
 */
package com.lantato.banews.bean.report;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * desc   : 数据的上报
 */

public class Event implements Serializable {

    @SerializedName("id")
    public String id;


    /**
     * Each map is one event's flat key-value pairs. The whole list goes under the JSON key
     * "events".
     */
    @SerializedName("events")
    public List<Map<String,String>> mList;


    @Override
    public String toString() {
        return "Event{" +
                "id='" + id + '\'' +
                ", mList=" + mList +
                '}';
    }
}
