/*
 * Describes one image attached to a news item in the list. Gson fills the annotated fields from
 * the keys src, width, height and pattern. Each field also carries a DataField key and type.
 */
package com.lantato.banews.bean.news.list;

import app.news.DataField;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.utils.annotation.DataType;

import java.io.Serializable;

/**
 * 新闻的子图片  其用于新闻的list
 */
public class ImageEntry implements Serializable {
    /**
     * This field has no SerializedName, so Gson matches it by its own name, imageKey. The same
     * holds for des and channel.
     */
    @DataField(key = "a", type = DataType.StringData)
    public String imageKey;

    @SerializedName("src")
    @DataField(key = "b", type = DataType.StringData)
    public String imageUrl;

    @SerializedName("width")
    @DataField(key = "c", type = DataType.IntData)
    public int width;

    @SerializedName("height")
    @DataField(key = "d", type = DataType.IntData)
    public int height;

    @DataField(key = "e", type = DataType.StringData)
    public String des;

    @DataField(key = "f", type = DataType.StringData)
    public String channel;

    @SerializedName("pattern")
    @DataField(key = "g", type = DataType.StringData)
    public String pattern;
}
