/*
 * Drives a channel's news list: refresh and loadMore ask the repository for a page with channel
 * and tab params, and the repository calls back with progress, data or failure. Results become
 * numbered insert states on the StatusView, chosen by whether the last action was a refresh. Every
 * callback checks the view for null first.
 */
package app.news;

import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.bean.news.list.NewsListBean;

import java.util.List;

/**
 * isRefresh picks the state set: refresh uses 1 to 4, load more uses 5 to 8.
 */
public class ChannelListPresenter extends BasePresenter<StatusView, List<NewsListBean>> implements PagedListView<List<NewsListBean>>, ChannelListPresenterContract {
    private String channelId;
    /**
     * Channel type from the constructor: 1 means the home tab and any other value the video tab.
     */
    private int type = -1;
    private boolean isRefresh = true;
    private NewsListDataSource<List<NewsListBean>> repository;

    public ChannelListPresenter(StatusView view, String channelId, int type) {
        super(view);
        this.channelId = channelId;
        this.type = type;
        this.repository = new ChannelListRepository();
    }

    @Override
    public void onPageLoadStarted(int page) {
        if (view != null) view.showProgress(page);
    }

    /**
     * Sets isRefresh before the request so every result maps to refresh states. Type 1 selects the
     * "home" tab; any other value selects "video".
     */
    @Override
    public void refresh(CacheMode mode, int page) {
        this.isRefresh = true;
        HttpParams params = NewsParamsBuilder
                .create()
                .withChannelId(this.channelId)
                .withTab((1 == this.type) ? "home" : "video")
                .getParams();
        subscription = repository.loadRemote(this, mode, page, params, channelId);
    }

    /**
     * Type 1 gives 2 or 6 and type 0 gives 3 or 7; other types only update status. "refresh" is
     * posted even on failure.
     */
    @Override
    public void onPageLoadFailed(String msg, int type, int page) {
        if (view != null) {
            view.hideProgress(page);
            // Posted on failure as on success, before the view gets its state.
            RxBus.getInstance().post("refresh", true);
            // Here type is the failure kind passed in, which hides the channel type field; a
            // failure kind of 2, say, only hides the progress.
            if (type == 1) {
                this.view.onItemInserted(null, this.isRefresh ? 2 : 6, false);
            } else if (type == 0) {
                this.view.onItemInserted(null, this.isRefresh ? 3 : 7, false);
            }
        }
    }

    /**
     * This saves to the cache; onDataLoaded displays.
     */
    @Override
    public void saveList(String channelId, List<NewsListBean> beanList) {
        if (repository != null) {
            // Keeps the save's subscription in place of the last load's.
            subscription = repository.saveList(channelId, beanList);
        }
    }

    /**
     * A null or empty list gives 4 or 8; otherwise 1 or 5.
     */
    @Override
    public void onDataLoaded(List<NewsListBean> beanList, boolean cache) {
        if (view != null) {
            RxBus.getInstance().post("refresh", true);
            if (beanList == null || beanList.isEmpty()) {
                // A null or empty page still maps to a state, e.g. an empty load-more result gives
                // 8, and the list is passed on as it is.
                this.view.onItemInserted(beanList, this.isRefresh ? 4 : 8, cache);
            } else {
                this.view.onItemInserted(beanList, this.isRefresh ? 1 : 5, cache);
            }
        }
    }

    @Override
    public void onPageLoadFinished(int page) {
        if (view != null) {
            view.hideProgress(page);
        }
    }

    /**
     * Clears isRefresh first so results map to states 5 to 8, and requests older items.
     */
    @Override
    public void loadMore(CacheMode mode, int page) {
        isRefresh = false;
        HttpParams params = NewsParamsBuilder
                .create()
                .withChannelId(this.channelId)
                .withOlderOrder()
                .withTab((1 == this.type) ? "home" : "video")
                .getParams();
        subscription = repository.loadRemote(this, mode, page, params, channelId);
        // The upload event is logged after the request goes out, and only when a view is attached.
        if (view != null) view.logChannelEvent("Home_List_UpLoad");
    }

    /**
     * Shows cached rows for the page using refresh states.
     */
    @Override
    public void loadLocal(int page) {
        isRefresh = true;
        // Passes true to the repository and maps the results with refresh states 1 to 4.
        subscription = repository.loadLocal(this, page, channelId, true);
    }
}
