package app.news;

/*
 * 新闻项片列表视图接口
 */
public interface NewsPageListView<R> extends ChannelListView<R> {

    /**
     * NewsPagePresenter passes on the result of deleteFavorites.
     */
    void onFavoritesDeleted(boolean deleted);
}
