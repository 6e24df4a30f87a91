/*
 * Gson model of splash ad settings: four int values and two long ones, read under the JSON keys on
 * each field.
 */
package com.lantato.banews.bean.app;

import com.google.gson.annotations.SerializedName;

public class SplashAD {

    @SerializedName("on")
    public int on;

    @SerializedName("slot")
    public int slot;

    @SerializedName("stay_time")
    public int stayTime;

    @SerializedName("ad_time")
    public int adTime;

    @SerializedName("ad_ttl")
    public long adTTl;

    @SerializedName("reboot_time")
    public long rebootTime;

    /**
     * Prints all six fields in declaration order, e.g. SplashAD{on=1, slot=2, stayTime=3,
     * adTime=4, adTTl=5, rebootTime=6}.
     */
    @Override
    public String toString() {
        return "SplashAD{" +
                "on=" + on +
                ", slot=" + slot +
                ", stayTime=" + stayTime +
                ", adTime=" + adTime +
                ", adTTl=" + adTTl +
                ", rebootTime=" + rebootTime +
                '}';
    }
}
