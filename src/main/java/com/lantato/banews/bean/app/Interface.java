/*
 * Gson model holding four strings read from the home, log, referrer and mon keys.
 */
package com.lantato.banews.bean.app;

import com.google.gson.annotations.SerializedName;

public class Interface {

    @SerializedName("home")
    public String home;

    @SerializedName("log")
    public String log;

    @SerializedName("referrer")
    public String referrer;

    @SerializedName("mon")
    public String mon;
}
