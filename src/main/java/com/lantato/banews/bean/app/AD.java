/*
 * Gson model of the ad block; preload and expire stay 0 when the JSON omits them.
 */
package com.lantato.banews.bean.app;

import com.google.gson.annotations.SerializedName;

public class AD {

    @SerializedName("splash")
    public SplashAD splashAD;

    @SerializedName("preload")
    public int preLoad = 0;

    @SerializedName("expire")
    public long expire = 0;

}
