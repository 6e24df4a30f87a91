/*
 * Receives the channel list that ChannelPresenter loads, alongside LoadingView's callbacks.
 */
package app.news;

import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.List;

/**
 * The channel edit screen: shows the user's channels for editing.
 */
public interface ChannelView extends LoadingView {
    void onChannelsLoaded(List<NewsChannelBean> channels);
}
