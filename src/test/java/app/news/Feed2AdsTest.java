package app.news;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.agila.ad.cache.CacheType;
import com.facebook.ads.NativeAd;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.news.ui.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import newsserver.NewsServer;

/** Job 19: the in-feed ad slot item of a channel with ads, and the home banner. */
@RunWith(RobolectricTestRunner.class)
public class Feed2AdsTest {
    private NewsServer server;
    private AdManager2.Slot slot;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        slot = AdManager2.getInstance().getSlot(RuntimeEnvironment.getApplication(), CacheType.AD_LIST);
        slot.setAd(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void adSlotItemResolvedOrDroppedAndNeverCached() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity main = controller.get();
        // Home (no ads) opens with its banner row showing the banner picture.
        final RecyclerView home = list(main, 0);
        waitFor("banner picture", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                RecyclerView.ViewHolder row = home.findViewHolderForAdapterPosition(0);
                return row instanceof BannerNewsHolder
                        && ((ImageView) row.itemView.findViewById(R.id.banner_image)).getDrawable() != null;
            }
        });
        int preloads = slot.getPreloads();

        // Tech has ads: with no ad in the slot its ad item is dropped, and the slot is preloaded.
        final RecyclerView tech = list(main, 2);
        assertEquals("[2, 4, 5, 3, 14]", styles(tech).toString());
        assertEquals(preloads + 1, slot.getPreloads());

        // With an ad in the slot, a refresh (tapping Home again) shows it in the item's place.
        AdLoadResult ad = new AdLoadResult();
        ad.adData = new Object();
        ad.nativeAd = new NativeAd() {
            @Override
            public String getAdTitle() {
                return "Try the test ad";
            }
        };
        slot.setAd(ad);
        main.findViewById(R.id.tab_home).performClick();
        waitFor("the ad row", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return styles(tech).size() > 5;
            }
        });
        assertEquals("[2, 4, 5000, 5, 3, 14, 8, 2, 4, 5, 3, 14]", styles(tech).toString());
        NewsListBean adItem = items(tech).get(2);
        assertSame(ad, adItem.ad);
        tech.scrollToPosition(2);
        waitFor("the ad shown", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                RecyclerView.ViewHolder row = tech.findViewHolderForAdapterPosition(2);
                return row != null && "Try the test ad".equals(
                        ((TextView) row.itemView.findViewById(R.id.tv_news_summary_digest)).getText().toString());
            }
        });

        // Leaving caches the list; the next start shows it from the cache without the ad row,
        // and does not ask the slot for an ad.
        controller.pause().stop().destroy();
        AdLoadResult unused = new AdLoadResult();
        unused.adData = new Object();
        slot.setAd(unused);
        RecyclerView cached = list(Robolectric.buildActivity(NewsActivity.class).setup().get(), 2);
        assertFalse(styles(cached).contains(5000));
        assertTrue(styles(cached).contains(14));
        assertSame(unused, slot.resolve());
        assertNull(slot.resolve());
    }

    /** Shows page index of the home tab's channels (1000<index + 1>) and waits for its rows. */
    private static RecyclerView list(NewsActivity main, int index) throws Exception {
        Fragment tabs = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                tabs = f;
            }
        }
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(index);
        Fragment found = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (("1000" + (index + 1)).equals(f.getArguments().getString("channel_id"))) {
                found = f;
            }
        }
        final Fragment page = found;
        waitFor("rows of page " + index, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return page.getView() != null && !items((RecyclerView) page.getView().findViewById(R.id.recycler_view)).isEmpty();
            }
        });
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private static List<NewsListBean> items(RecyclerView list) {
        BaseRecyclerAdapter<NewsListBean> adapter = (BaseRecyclerAdapter<NewsListBean>) list.getAdapter();
        return adapter == null ? new java.util.ArrayList<NewsListBean>() : adapter.getItems();
    }

    private static List<Integer> styles(RecyclerView list) {
        List<Integer> styles = new java.util.ArrayList<>();
        for (NewsListBean bean : items(list)) {
            styles.add(bean.style);
        }
        return styles;
    }
}
