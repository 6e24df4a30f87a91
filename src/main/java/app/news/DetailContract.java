package app.news;

import com.lzy.okhttputils.model.HttpParams;

/*
 * 新闻详情-->视图层抽象接口
 */
public interface DetailContract extends Presenter {
    /**
     * 加载新闻详情
     *
     * @param params 请求参数
     */
    void loadDetail(HttpParams params);
}
