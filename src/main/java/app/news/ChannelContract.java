/*
 * Extends Presenter with a single action that loads the channel list.
 */
package app.news;

/**
 * Presenter of the channel edit screen.
 */
public interface ChannelContract extends Presenter {
    void loadChannels();
}
