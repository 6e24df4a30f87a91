/*
 * Declares the asynchronous fetch of one news detail for a callback.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;

/*
 * 新闻详情-->模型层抽象接口
 */
public interface DetailModel {
    void requestDetail(HttpParams params, ListCallback callback);
}
