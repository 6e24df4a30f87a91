/*
 * Gson-mapped wrapper for a list of recommended news items.
 */
package com.lantato.banews.bean.news.detail;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

public class NewsRecommendBean {

  @SerializedName("recommend_news") public List<NewsListBean> listBeen;

}
