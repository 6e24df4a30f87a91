/*
 * Gson model of the splash ad response, the list of SplashAdBean entries under the key "ads".
 */
package com.lantato.banews.bean.splash.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 开屏广告
 */
public class SplashAd {
    @SerializedName("ads")
    public List<SplashAdBean> splashAdBeen;

    /**
     * Prints the list through its own toString, which calls SplashAdBean.toString on each entry.
     */
    @Override
    public String toString() {
        return "SplashAd{" +
                "splashAdBeen=" + splashAdBeen +
                '}';
    }
}
