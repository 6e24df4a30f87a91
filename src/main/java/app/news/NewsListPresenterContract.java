/*
 * Presenter contract that asks for one page by params, load type, page number and refresh flag,
 * matching NewsListLoader's arguments.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;

public interface NewsListPresenterContract extends Presenter {

    void loadPage(HttpParams httpParams, int loadType, int page, boolean isRefresh);
}
