/*
 * Exposes one news article's fields to page JavaScript. The constructor takes the detail bean from
 * the ArticleHost once, and every getter reads that same bean. An empty title or source becomes a
 * single space, but an empty body or source URL becomes an empty string.
 */
package com.lantato.banews.js;

import app.news.ArticleHost;
import app.news.ConvertUtils;
import app.news.WebViewHelper;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lantato.banews.bean.news.detail.NewsDetailBean;

public class ArticleJsInterface {
	private ArticleHost provider;
	private NewsDetailBean newsDetail;

	public ArticleJsInterface(ArticleHost provider){
		this.provider=provider;
		newsDetail=this.provider.getNewsDetail();
	}

	/*处理和新闻内容相关的方法*/
	
	@JavascriptInterface
	public String getTitle() {
		return  TextUtils.isEmpty(newsDetail.title) ? " " : newsDetail.title;
	}

	@JavascriptInterface
	public String getSource() {
		return  TextUtils.isEmpty(newsDetail.source) ? " " : newsDetail.source;
	}

	@JavascriptInterface
	public void initSuccess() {
		if (provider != null) {
			provider.onInitSuccess();
		}
	}

	/**
	 * @return 新闻内容，为空时返回空串
	 */
	@JavascriptInterface
	public String getContent() {
		// A tempInitImage of 1 skips the image prefetch. Any other value runs
		// WebViewHelper.prefetchImages on the bean on every call, before the body is returned.
		if (newsDetail.tempInitImage == 1) {
			//已经处理过
			return TextUtils.isEmpty(newsDetail.body) ? "" : newsDetail.body;
		} else {
			// 处理新闻内容图片
			WebViewHelper.prefetchImages(newsDetail);
			return TextUtils.isEmpty(newsDetail.body) ? "" : newsDetail.body;
		}
	}

	@JavascriptInterface
	public String getPublishTime() {
		return  ConvertUtils.formatTime(newsDetail.public_time);
	}

	@JavascriptInterface
	public String getSourceUrl() {
		return  TextUtils.isEmpty(newsDetail.source_url) ? "" : newsDetail.source_url;
	}

}
