package com.lantato.banews.bean.tag;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 新闻的tag
 */

public class TagBean {
    /**
     * Subclasses inherit this mapping, so InterestBean also reads "name".
     */
    @SerializedName("name")
    public String tag;


    public transient int select = 0; //是否选中 这个是不需要序列化的字段 默认就是0

}
