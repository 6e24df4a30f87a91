/*
 * Describes one video attached to a news item. Gson fills it from keys such as src, size,
 * description, duration and youtube_id. Each field also has a DataField key and type. seek and
 * display default to 0, and viewAll is local-only.
 */
package com.lantato.banews.bean.news.list;

import app.news.DataField;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.utils.annotation.DataType;

import java.io.Serializable;

/**
 * 视频
 */
public class VideoEntry implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds, as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 3L;
    @DataField(key = "a", type = DataType.StringData)
    public String videoKey;

    @DataField(key = "b", type = DataType.StringData)
    @SerializedName("src")
    public String videoUrl;

    @DataField(key = "c", type = DataType.IntData)
    @SerializedName("width")
    public int width;

    @DataField(key = "d", type = DataType.IntData)
    @SerializedName("height")
    public int height;

    @DataField(key = "e", type = DataType.StringData)
    @SerializedName("size")
    public String size;

    /**
     * The Java name des maps to the JSON key "description".
     */
    @DataField(key = "i", type = DataType.StringData)
    @SerializedName("description")
    public String des;

    /**
     * No SerializedName, so Gson reads channel by its field name.
     */
    @DataField(key = "f", type = DataType.StringData)
    public String channel;


    @DataField(key = "g", type = DataType.StringData)
    @SerializedName("duration")
    public String duration;

    @DataField(key = "h", type = DataType.StringData)
    @SerializedName("youtube_id")
    public String id;

    /**
     * 当前播放器所在的进度
     */
    @DataField(key = "j", type = DataType.IntData)
    public int seek = 0;

    @DataField(key = "k", type = DataType.IntData)
    @SerializedName("display")
    public int display = 0;

    /**
     * Transient, so Java deserialization and Gson leave it at 0. It is never saved with the video.
     */
    public transient int viewAll = 0;

}
