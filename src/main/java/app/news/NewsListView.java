package app.news;

/**
 * showProgress and hideProgress receive the number of the page being loaded.
 */
public interface NewsListView<R> extends ChannelListView<R> {

    void showProgress(int page);

    void hideProgress(int page);
}
