package app.news;

/*
 * 新闻项片列表视图接口
 */
public interface NewsPageListView<R> extends ChannelListView<R> {

    /**
     * NewsPagePresenter calls this from setRefreshing, passing the result of cacheNewsList.
     */
    void setEmpty(boolean pullToRefresh);
}
