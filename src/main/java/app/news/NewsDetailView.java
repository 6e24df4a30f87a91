/*
 * Loading-aware view that receives one parsed news detail bean to show.
 */
package app.news;

import com.lantato.banews.bean.news.detail.NewsDetailBean;

public interface NewsDetailView extends LoadingView {
    void showNewsDetail(NewsDetailBean detailBean);
}
