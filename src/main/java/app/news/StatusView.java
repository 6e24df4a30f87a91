package app.news;

/**
 * Channel list view that also shows errors, progress and a status code.
 */
public interface StatusView<R> extends ChannelListView<R> {
    void logChannelEvent(String msg);

    void setProgress(int progress);

    void setStatus(int status);
}
