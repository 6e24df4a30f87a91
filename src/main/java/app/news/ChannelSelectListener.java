/*
 * Callback that receives a ChannelChangeEvent whenever a channel is selected.
 */
package app.news;

public interface ChannelSelectListener {
    void onChannelSelected(ChannelChangeEvent event);
}
