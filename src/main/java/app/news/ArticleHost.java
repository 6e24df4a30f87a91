/*
 * Three calls an article page answers: give the detail, react to a successful init, and play a
 * video by id.
 */
package app.news;

import com.lantato.banews.bean.news.detail.NewsDetailBean;

/**
 * The page that hosts an article WebView: it hands the loaded detail to the JS interfaces and
 * receives their callbacks.
 */
public interface ArticleHost {

    NewsDetailBean getNewsDetail();

    void onInitSuccess();

    void playVideo(String videoId);
}
