/*
 * Home news tab. The annotation sets the layout, title bar and buttons, channels come from channel
 * source 2, and the tab-more icon is hidden.
 */
package app.news;

import android.view.View;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.List;

@FragmentInitParams(
        layoutId = R.layout.fragment_news,
        immersive = true,
        hasTitleBar = true,
titleBgId = R.drawable.title_logo,
rightButtonIcon = R.drawable.icon_weather,
rightButtonTwoIcon = R.drawable.search)
public class HomeNewsFragment extends NewsTabsFragment {
    @Override
    protected List<NewsChannelBean> getChannels() {
        return ChannelDataFactory
                .getInstance()
                .getChannelSource(2)
                .loadChannels(BaApp.getAppContext());
    }

    @Override
    protected void showTabMore() {
        // The null check skips hiding when no tab-more view is set.
        if (null != tabMoreIcon) {
            tabMoreIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getChannelType() {
        return 2;
    }
}
