/*
 * Top-level Gson model of the app configuration, nesting update, interface and ad blocks.
 */
package com.lantato.banews.bean.app;

import com.google.gson.annotations.SerializedName;

public class AppBean {

    @SerializedName("updates")
    public Update mUpdate;

    @SerializedName("interfaces")
    public Interface mInterface;

    @SerializedName("ad")
    public AD mAd;

    @SerializedName("channel_version")
    public int channelVersion;

    /**
     * Read from the JSON key package_version, whatever the field name says.
     */
    @SerializedName("package_version")
    public int operaVersion;

    @SerializedName("splash_image")
    public int splashShow;

}
