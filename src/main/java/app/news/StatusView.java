package app.news;

/**
 * Channel list view that also logs channel events and shows and hides its loading progress.
 */
public interface StatusView<R> extends ChannelListView<R> {
    void logChannelEvent(String msg);

    void showProgress(int type);

    void hideProgress(int type);
}
