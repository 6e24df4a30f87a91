package app.news;

/**
 * Writes a channel's user-change and open flags, and its time value, by channel id.
 */
public interface ChannelWriter {
    void updateChannelFlags(String id, int userChange, int isOpen);

    void updateChannelTime(String id, long time);
}
