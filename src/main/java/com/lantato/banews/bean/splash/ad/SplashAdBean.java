/*
 * One splash ad entry parsed from JSON (dataid, image, display), plus transient runtime state. The
 * runtime state covers the view count, a local path, start and stop times and a skip flag. Both
 * report methods start from initReport, so every map has data_id and the same per-instance
 * impression_id. The "id" key is then filled by the caller's argument. Equality and hashing depend
 * only on id, so two beans with the same dataid count as the same ad in sets and maps.
 */
package com.lantato.banews.bean.splash.ad;

import app.news.DataField;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.utils.annotation.DataType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 该类只做网络bean 解释
 */
public class SplashAdBean implements ISplashBean {

    @Override
    public String toString() {
        return "SplashAdBean{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", count=" + count +
                '}';
    }

    @DataField(key = "a", type = DataType.StringData)
    @SerializedName("dataid")
    public String id;

    @DataField(key = "b", type = DataType.StringData)
    @SerializedName("image")
    public String url;

    @DataField(key = "d", type = DataType.IntData)
    @SerializedName("display")
    public int disPlay;


    /**
     * transient keeps count out of Gson and Java serialization, though it still carries a
     * DataField key.
     */
    @DataField(key = "c", type = DataType.IntData)
    transient public int count;

    transient public String path;


    transient public long startTime;
    transient public long stopTime;
    transient public int isClickSkip= 0; //是否跳过

    /**
     * A random UUID made once per instance. Every report map from this bean shares it, letting
     * show and stop reports be matched. A new instance gets a new id.
     */
    private final transient String IMPRESSIONID = UUID.randomUUID().toString();

    /**
     * Builds the shared base map. A null or empty id becomes "" so data_id is always present.
     */
    private Map<String, String> initReport() {
        Map<String, String> map = new HashMap<>();
        map.put("data_id", TextUtils.isEmpty(id) ? "" : id);
        map.put("impression_id", IMPRESSIONID);
        return map;
    }


    /**
     * Compares only id. Two null ids are equal, and url, display and the runtime fields are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SplashAdBean that = (SplashAdBean) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    /**
     * Matches equals: it hashes only id, and a null id gives 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }


    /**
     * Result is data_id, impression_id and "id" set to the given url.
     */
    @Override
    public Map<String, String> reportShow(String url) {
        final Map<String, String> map = initReport();
        map.put("id", url);
        return map;
    }


    /**
     * Same base map, but "id" holds the duration string. For example, reportStop("3000") gives
     * data_id, impression_id and id=3000.
     */
    @Override
    public Map<String, String> reportStop(String duration) {
        final Map<String, String> map = initReport();
        map.put("id", duration);
        return map;
    }

}
