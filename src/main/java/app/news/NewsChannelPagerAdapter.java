package app.news;

import android.support.v4.app.Fragment;

import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;

/**
 * Pairs a channel list with one NewsListFragment per channel, created in list order so that each
 * channel index matches its page index. addChannel inserts into both at the channel's
 * defaultIndex, and page titles come from the channel names.
 */
public class NewsChannelPagerAdapter extends ChannelPagerAdapter {
    private List<NewsChannelBean> channels;

    public NewsChannelPagerAdapter(FragmentManager fragmentManager, List<NewsChannelBean> channels, int newsListStyle) {
        super(fragmentManager);
        this.channels = channels;
        createFragments(newsListStyle);
    }

    private int countChannels() {
        return channels == null || channels.isEmpty() ? 0 : channels.size();
    }

    private void createFragments(int newsListStyle) {
        List<Fragment> fragmentList = new ArrayList<>();
        // The channel list must not be null here, since iterating a null list throws.
        for (NewsChannelBean bean : channels) {
            fragmentList.add(NewsListFragment.newInstance(bean.id, bean.name, newsListStyle));
        }
        addFragments(fragmentList);
    }

    public void addChannel(NewsChannelBean bean, int newsListStyle) {
        int size = countChannels();
        // Only an index inside the current list is accepted, so a channel can't be appended at the
        // end; this matches addFragment, which also ignores such an index.
        if (bean.defaultIndex < 0 || bean.defaultIndex >= size) {
            return;
        }
        channels.add(bean.defaultIndex, bean);
        addFragment(NewsListFragment.newInstance(bean.id, bean.name, newsListStyle), bean.defaultIndex);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the list returns an empty title.
        return position >= countChannels() ? "" : channels.get(position).name;
    }

    public List<NewsChannelBean> getChannels() {
        return channels;
    }
}
