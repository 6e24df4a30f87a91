/*
 * Reads channels synchronously on the calling thread from the source ChannelDataFactory gives for
 * flag 1, and passes them on only while a view is set; when the view is null the result is
 * dropped.
 */
package app.news;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.List;

/**
 * Loads the news channels (page flag 1) and hands them to the edit screen.
 */
public class ChannelPresenter extends BasePresenter<ChannelView, List<NewsChannelBean>>
        implements ChannelContract {

    public ChannelPresenter(ChannelView view) {
        super(view);
    }

    @Override
    public void loadChannels() {
        List<NewsChannelBean> channels = ChannelDataFactory.getInstance()
                .getChannelSource(1)
                .loadChannels(BaApp.getAppContext());
        if (view != null) {
            view.onChannelsLoaded(channels);
        }
    }
}
