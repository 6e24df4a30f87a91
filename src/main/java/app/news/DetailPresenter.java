/*
 * Presenter that asks DetailModelImpl for a news detail and, as the model's ListCallback, hands
 * the result, possibly null, straight to the view's showNewsDetail.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.bean.news.detail.NewsDetailBean;

/*
 * 新闻详情-->表示层
 */
public class DetailPresenter extends BasePresenter<NewsDetailView, NewsDetailBean> implements DetailContract {

    private DetailModel mModel = new DetailModelImpl();

    public DetailPresenter(NewsDetailView view) {
        super(view);
    }

    @Override
    public void loadDetail(HttpParams params) {
        if (mModel != null) {
            mModel.requestDetail(params, this);
        }
    }

    @Override
    public void onDataLoaded(NewsDetailBean bean, boolean isCache) {
        // With no view attached the result is dropped.
        if (view != null) {
            view.showNewsDetail(bean);
        }
    }
}
