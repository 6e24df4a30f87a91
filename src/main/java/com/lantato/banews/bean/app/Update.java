/*
 * Gson model of update data: two version strings, an update URL and a long from the avc key.
 */
package com.lantato.banews.bean.app;

import com.google.gson.annotations.SerializedName;

public class Update {

    @SerializedName("new_version")
    public String newVersion;

    @SerializedName("min_version")
    public String minVersion;

    @SerializedName("update_url")
    public String updateUrl;

    @SerializedName("avc")
    public long code;
}
