/*
 * Model for one news item in the list. Gson fills it from the feed JSON, including nested lists of
 * images, operation entries, videos and dislike tags. The fields with DataField carry short keys
 * and value types. Several fields, such as isClick, isCheck and the like or favorite state, have
 * no SerializedName and hold local UI or user state. The tpl value doubles as the list style
 * through IBaseStyle.
 */
package com.lantato.banews.bean.news.list;

import app.news.AdLoadResult;
import app.news.DataField;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.dialog.bean.DisLikeBean;
import com.lantato.banews.utils.annotation.DataType;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表详情
 */
public class NewsListBean implements IBaseStyle, Serializable {
    /**
     * The news id stays a String even though collect_id is a long.
     */
    @SerializedName("news_id")
    @DataField(key = "a", type = DataType.StringData)
    public String  id;

    @DataField(key = "b", type = DataType.LongData)
    @SerializedName("collect_id")
    public long collect_id;

    @SerializedName("title")
    @DataField(key = "e", type = DataType.StringData)
    public String title;

    @SerializedName("tag")
    @DataField(key = "s", type = DataType.StringData)
    public String newsTag;

    @SerializedName("public_time")
    @DataField(key = "f", type = DataType.LongData)
    public long time;

    @SerializedName("tpl")
    @DataField(key = "g", type = DataType.IntData)
    public int style;

    @SerializedName("source")
    @DataField(key = "c", type = DataType.StringData)
    public String source;

    /**
     * The three nested lists carry no DataField key, unlike the scalar fields.
     */
    @SerializedName("imgs")
    public List<ImageEntry> mImageEntries;

    @SerializedName("data")
    public List<OperaEntry> mOperaEntries;

    @SerializedName("videos")
    public List<VideoEntry> mVideoEntries;

    @SerializedName("source_url")
    @DataField(key = "d", type = DataType.StringData)
    public String source_url;

    @SerializedName("share_url")
    @DataField(key = "r", type = DataType.StringData)
    public String share_url;


    /**
     * Being transient, ad and channelName are skipped by Java serialization and by Gson's default
     * rules. They only live on the in-memory object.
     */
    public transient AdLoadResult ad;
    public transient String channelName;
    /**
     * isClick and tempLikeState are not transient and have no SerializedName. Gson would still
     * read them from JSON keys with the same field names if present.
     */
    public  boolean isClick; // 是否点击
    public boolean tempLikeState;

    @DataField(key = "q", type = DataType.StringData)
    public String channelId;

    //置顶
    @SerializedName("fix_top")
    @DataField(key = "t", type = DataType.IntData)
    public int fixTop;

    /**
     * Local selection flag. It has no DataField key and no SerializedName.
     */
    public  boolean isCheck;   // 是否选中

    @SerializedName("filter_tags")
    public List<DisLikeBean> mDis;

    @DataField(key = "h", type = DataType.IntData)
    public int isLike; //我的喜欢

    @DataField(key = "l", type = DataType.IntData)
    public int isFavorite; //收藏

    @DataField(key = "m", type = DataType.IntData)
    public int favoriteTime; //收藏的时间


    @DataField(key = "i", type = DataType.StringData)
    public String groupKey;

    @SerializedName("likedCount")
    @DataField(key = "j", type = DataType.IntData)
    public int likedCount;

    @SerializedName("ad_id")
    public String adId;

    @SerializedName("commentCount")
    @DataField(key = "u", type = DataType.LongData)
    public long commentCount;

    @DataField(key = "v", type = DataType.LongData)
    @SerializedName("views")
    public long views;

    @DataField(key = "n", type = DataType.LongData)
    public long newTime;


    /**
     * Returns the raw tpl value from the feed. The IBaseStyle caller therefore gets whatever
     * integer the server sent, 0 if the key is absent.
     */
    @Override
    public int getStyle() {
        return style;
    }
}
