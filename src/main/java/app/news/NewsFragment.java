/*
 * The news tab of the tabbed channel screen. It supplies the channels from channel source 1 and
 * declares channel type 1, so the base class matches only type-1 "channel" events and reports
 * these channels daily. The channel-edit icon is always shown.
 */
package app.news;

import android.view.View;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.List;

/**
 * The home tab: the news channels, which the reader can edit through the tab strip's icon.
 */
@FragmentInitParams(
        layoutId = R.layout.fragment_news,
        immersive = true,
        hasTitleBar = true,
        titleBgId = R.drawable.title_logo,
        rightButtonIcon = R.drawable.icon_weather,
        rightButtonTwoIcon = R.drawable.search)
public class NewsFragment extends NewsTabsFragment {

    @Override
    protected List<NewsChannelBean> getChannels() {
        // Read anew on every call, so the rebuild after a "channel" event shows the edited list.
        return ChannelDataFactory
                .getInstance()
                .getChannelSource(1)
                .loadChannels(BaApp.getAppContext());
    }

    @Override
    protected void showTabMore() {
        // The base initViews assigns tabMoreIcon just before calling this, so on that path the
        // icon is present.
        if (null != tabMoreIcon) {
            tabMoreIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getChannelType() {
        // Must stay equal to the source number used in getChannels.
        return 1;
    }
}
