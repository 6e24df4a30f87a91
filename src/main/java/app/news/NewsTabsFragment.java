/*
 * Base for a tabbed channel screen. initViews finds the views once, builds a
 * NewsChannelPagerAdapter from getChannels, and subscribes to two bus tags. A "channel" event
 * whose value equals getChannelType rebuilds every page. An "update_tips" event shows a count
 * banner for two seconds. currentPage records the selected page so that the page left behind is
 * refreshed on a swipe; onDestroy releases both subscriptions and the pending hide.
 */
package app.news;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.module.channel.ui.ChannelChangeActivity;
import com.lantato.banews.module.search.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A tab strip over a pager with one NewsListFragment per channel. Subclasses give the channels
 * and the channel type (1 news, 2 video), which is also the list style of the pages and the tab
 * index of their "loading" events.
 */
public abstract class NewsTabsFragment extends BaseFragment {
    /**
     * Milliseconds the update banner stays up before hideTips hides it.
     */
    private static final long TIPS_DURATION = 2000;

    /**
     * Protected so that showTabMore in a subclass can show it. It is also the click target that
     * opens channel editing.
     */
    protected View tabMoreIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView updateTips;
    private NewsChannelPagerAdapter pagerAdapter;
    /**
     * Position of the last selected page. It is reset to 0 whenever a new adapter is set.
     */
    private int currentPage;
    /**
     * Kept so that onDestroy can hand this exact observable to RxBus.unregister. Null means not
     * subscribed, which lets subscribeEvents subscribe.
     */
    private Observable<Integer> channelObservable;
    private Observable<Integer> updateTipsObservable;

    /**
     * Posted with a delay by showUpdateTips. Removing it before each post restarts the timer.
     */
    private final Runnable hideTips = new Runnable() {
        @Override
        public void run() {
            if (updateTips != null) {
                updateTips.setVisibility(View.GONE);
            }
        }
    };

    /**
     * May return null; setupPager then builds an empty pager.
     */
    protected abstract List<NewsChannelBean> getChannels();

    protected abstract void showTabMore();

    protected abstract int getChannelType();

    @Override
    protected void initViews(View view) {
        // The root view is kept across view re-creation; it is set up only once.
        if (viewPager != null) {
            return;
        }
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        updateTips = (TextView) view.findViewById(R.id.update_tips);
        tabMoreIcon = view.findViewById(R.id.tab_more);
        tabMoreIcon.setOnClickListener(this);
        // Runs after tabMoreIcon is assigned, so a subclass can use it here.
        showTabMore();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stops the videos of the page left behind.
                if (pagerAdapter != null && currentPage != position) {
                    pagerAdapter.refreshFragment(currentPage);
                }
                // Stored after the refresh so that refreshFragment gets the old position: a swipe
                // from page 0 to page 2 refreshes page 0, then stores 2.
                currentPage = position;
            }
        });
        setupPager(getChannels());
        subscribeEvents();
    }

    private void setupPager(List<NewsChannelBean> channels) {
        // Copies into a fresh list, so the adapter never holds the caller's list and null becomes
        // empty.
        List<NewsChannelBean> list = new ArrayList<>();
        if (channels != null) {
            list.addAll(channels);
        }
        // A new adapter starts at page 0, so the next swipe must not refresh a position from the
        // old adapter.
        currentPage = 0;
        // The channel type is passed on so every page uses this screen's list style.
        pagerAdapter = new NewsChannelPagerAdapter(getChildFragmentManager(), list, getChannelType());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The news channels, the ones the reader can edit, are reported once a day.
        if (getChannelType() == 1 && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).reportChannelsDaily(list);
        }
    }

    /**
     * Rebuilds the pages after the channels were edited. The old pages are removed first, since
     * the pager finds pages by position and would otherwise show the old channel's list.
     */
    private void reloadChannels() {
        if (viewPager == null || pagerAdapter == null || !isAdded()) {
            return;
        }
        // Kept so the old pages can still be enumerated after the pager lets go of the adapter.
        NewsChannelPagerAdapter oldAdapter = pagerAdapter;
        viewPager.setAdapter(null);
        // Pages the pager has shown stay in the manager (detached) until removed here.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < oldAdapter.getCount(); i++) {
            // Only fragments owned by this child manager are removed; anything getItem returns
            // that was never added here fails the check and is skipped.
            Fragment page = oldAdapter.getItem(i);
            if (page != null && page.getFragmentManager() == fm) {
                transaction.remove(page);
            }
        }
        // Committed at once rather than queued, so the old pages are gone before setupPager adds
        // new pages at the same positions. State loss is allowed because this can run after state
        // was saved.
        transaction.commitNowAllowingStateLoss();
        setupPager(getChannels());
    }

    private void showUpdateTips(int count) {
        // Only the fragment on screen shows the count of new stories.
        if (updateTips == null || count <= 0 || !isVisible()) {
            return;
        }
        // The count fills the format argument of update_tips.
        updateTips.setText(getString(R.string.update_tips, count));
        updateTips.setVisibility(View.VISIBLE);
        // Each new count restarts the two seconds: counts at 0 s and at 1.5 s keep the banner up
        // until 3.5 s.
        updateTips.removeCallbacks(hideTips);
        updateTips.postDelayed(hideTips, TIPS_DURATION);
    }

    private void subscribeEvents() {
        if (channelObservable == null) {
            // Each observe call creates a new subject, so this field is the only handle for
            // unregistering it later.
            channelObservable = RxBus.getInstance().observe("channel", Integer.class);
            // Moved to the main thread because the handler touches views, while RxBus delivers on
            // the posting thread.
            channelObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer type) {
                            // Only the screen whose type matches reloads, so editing news channels
                            // (1) leaves a video screen (2) as it is.
                            if (type != null && type == getChannelType()) {
                                reloadChannels();
                            }
                        }
                    });
        }
        if (updateTipsObservable == null) {
            updateTipsObservable = RxBus.getInstance().observe("update_tips", Integer.class);
            updateTipsObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer count) {
                            // The count is unboxed into an int, so a null value has to stop here.
                            if (count != null) {
                                showUpdateTips(count);
                            }
                        }
                    });
        }
    }

    /**
     * Called when the reader leaves this tab: stops the videos of the current page.
     */
    public void refreshAdapterPage() {
        // Both are null until initViews has run, so an early call does nothing.
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.refreshFragment(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tabMoreIcon) {
            startActivityFromFragment(new Intent(getActivity(), ChannelChangeActivity.class));
        } else if (v.getId() == R.id.right_two || v.getId() == R.id.right_button_two) {
            // The title bar's search icon searches within the channel shown.
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // Sends the id of the channel on screen to search under the extra "c".
            intent.putExtra("c", pagerAdapter.getChannels().get(viewPager.getCurrentItem()).id);
            startActivityFromFragment(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering completes the subject and so ends the subscription. Clearing the field
        // makes it mean "not subscribed" again.
        if (channelObservable != null) {
            RxBus.getInstance().unregister("channel", channelObservable);
            channelObservable = null;
        }
        if (updateTipsObservable != null) {
            RxBus.getInstance().unregister("update_tips", updateTipsObservable);
            updateTipsObservable = null;
        }
        if (updateTips != null) {
            // Drops a pending hide so that it cannot run after the fragment is gone.
            updateTips.removeCallbacks(hideTips);
        }
        super.onDestroy();
    }
}
