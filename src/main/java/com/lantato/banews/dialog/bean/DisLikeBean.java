/*
 * Holds one dislike reason. Gson serializes id and name as "id" and "name", while channelId,
 * newsId and isCheck are transient, so Java serialization and Gson skip them. DataField gives each
 * string field a one-letter key.
 */
package com.lantato.banews.dialog.bean;

import app.news.DataField;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.utils.annotation.DataType;

import java.io.Serializable;

public class DisLikeBean implements Serializable {

    @DataField(key = "b", type = DataType.StringData)
    public transient String channelId;

    @DataField(key = "a", type = DataType.StringData)
    public transient String newsId;

    public transient boolean isCheck;

    @DataField(key = "c", type = DataType.StringData)
    @SerializedName("id")
    public String id;

    @DataField(key = "d", type = DataType.StringData)
    @SerializedName("name")
    public String name;

}
