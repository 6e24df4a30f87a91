/*
 * End-to-end Robolectric tests of the main screen's news lists against the server that
 * Feed2ServerBase provides. Each test starts NewsActivity, finds a channel's RecyclerView through
 * list, and inspects rows through the adapter's NewsListBean items and their styles. setUp empties
 * the list ad slot, marks Wi-Fi as connected, and clears the database tables and per-channel
 * preferences that singletons keep between tests. The tests cover ad items, GIF and YouTube
 * playback, location refresh with its tip row, the interests row, and one row's player stopping
 * another's.
 */
package app.news;

import static com.lantato.banews.TestSupport.nextStarted;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.agila.ad.cache.CacheType;
import com.facebook.ads.NativeAd;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.module.prefer.ui.InterestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** Jobs 11, 14, 18 and 19 from the news lists of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class Feed2ListTest extends Feed2ServerBase {
    private AdManager2.Slot slot;

    @Before
    public void setUp() throws Exception {
        // The slot is a shared singleton, so an ad left in it by an earlier test is removed.
        slot = AdManager2.getInstance().getSlot(RuntimeEnvironment.getApplication(), CacheType.AD_LIST);
        slot.setAd(null);
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // The database and preferences singletons outlive earlier tests: no list cached or loaded.
        for (String table : new String[]{"a", "b", "e", "k"}) {
            DatabaseManager.getInstance().getDatabase(RuntimeEnvironment.getApplication()).delete(table, null, null);
        }
        for (String channel : new String[]{"10001", "10003", "30001"}) {
            NewsPreferences.putLong("re_t_" + channel, -1);
        }
    }

    @Test
    public void adSlotItemResolvedOrDroppedAndNeverCached() throws Exception {
        ActivityController<NewsActivity> controller = start(NewsActivity.class, null);
        NewsActivity main = controller.get();
        // Home (no ads) opens with its banner row showing the banner picture.
        final RecyclerView home = list(main, NewsFragment.class, "10001");
        waitFor("banner picture", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                RecyclerView.ViewHolder row = home.findViewHolderForAdapterPosition(0);
                return row instanceof BannerNewsHolder
                        && ((ImageView) row.itemView.findViewById(R.id.banner_image)).getDrawable() != null;
            }
        });
        // The preload count is taken after Home has loaded, so the later +1 comes from Tech alone.
        int preloads = slot.getPreloads();

        // Tech has ads: with no ad in the slot its ad item is dropped, and the slot is preloaded.
        final RecyclerView tech = list(main, NewsFragment.class, "10003");
        assertEquals("[2, 4, 5, 3, 14]", styles(tech).toString());
        // Exactly one preload is made for the dropped ad item.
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
        // Tapping the current tab again refreshes. The new rows come first with the ad item at
        // index 2, then the style 8 row, then the earlier rows without the ad.
        main.findViewById(R.id.tab_home).performClick();
        waitFor("the ad row", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The first load showed five rows, so more than five means the refresh has landed.
                return styles(tech).size() > 5;
            }
        });
        assertEquals("[2, 4, 5000, 5, 3, 14, 8, 2, 4, 5, 3, 14]", styles(tech).toString());
        NewsListBean adItem = items(tech).get(2);
        assertSame(ad, adItem.ad);
        // Scrolling to position 2 makes the ad row bind, which is when its title text is set.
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
        controller.pause().stop();
        waitFor("the Tech list cached", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Polls table a until item n3005 is stored, since the cache write happens after
                // the screen stops.
                for (NewsListBean bean : DatabaseManager.getInstance().getDatabase(RuntimeEnvironment.getApplication())
                        .query("SELECT * FROM a", NewsListBean.class)) {
                    if ("n3005".equals(bean.id)) {
                        return true;
                    }
                }
                return false;
            }
        });
        controller.destroy();
        AdLoadResult unused = new AdLoadResult();
        unused.adData = new Object();
        // An ad is placed in the slot before the restart, so a cached start that asked for an ad
        // would empty the slot.
        slot.setAd(unused);
        RecyclerView cached = list(start(NewsActivity.class, null).get(), NewsFragment.class, "10003");
        assertFalse(styles(cached).contains(5000));
        assertTrue(styles(cached).contains(14));
        // The first resolve returns the untouched ad, showing the cached start did not take it.
        // The second returns null, so resolving removes the ad from the slot.
        assertSame(unused, slot.resolve());
        assertNull(slot.resolve());
    }

    @Test
    public void gifAndYouTubePlayInTheList() throws Exception {
        NewsActivity main = start(NewsActivity.class, null).get();
        // A GIF row: offline a tap only warns; online the clip is fetched from the server and played.
        final AutoPlayVideoHolder gif = (AutoPlayVideoHolder) row(list(main, NewsFragment.class, "10001"), "n1008");
        setNetwork(0, false);
        gif.itemView.findViewById(R.id.play_gif).performClick();
        assertEquals(main.getString(R.string.net_disconnect), ShadowToast.getTextOfLatestToast());
        // Alpha 0 on the video view means the clip was not shown.
        assertEquals(0f, gif.getVideoView().getAlpha(), 0f);
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        gif.itemView.findViewById(R.id.play_gif).performClick();
        waitFor("the clip playing", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // This test treats alpha 1 on the video view as the clip playing.
                return gif.getVideoView().getAlpha() == 1f;
            }
        });

        // Without the YouTube app, a big video row opens the video screen.
        main.findViewById(R.id.tab_video).performClick();
        RecyclerView videos = list(main, HomeNewsFragment.class, "30001");
        NewsVideoHolder2 v2 = (NewsVideoHolder2) row(videos, "v2");
        v2.itemView.findViewById(R.id.video_play).performClick();
        // nextStarted gives the intent of the activity just started; its "o" extra carries the
        // tapped item.
        assertEquals("v2", ((NewsListBean) nextStarted(main).getSerializableExtra("o")).id);

        // With it, v2 (display 0 in the seed) starts the player in the row; the player cannot
        // start on this host, so the row falls back to the video screen and marks the entry.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        // Registering a package under the YouTube app's name makes the YouTube app appear
        // installed.
        shadowOf(main.getPackageManager()).installPackage(youTube);
        assertFalse(hasPlayer(main.getSupportFragmentManager()));
        v2.itemView.findViewById(R.id.video_play).performClick();
        final ShadowActivity shadowMain = shadowOf(main);
        waitFor("the fallback", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadowMain.peekNextStartedActivity() != null;
            }
        });
        assertEquals("v2", ((NewsListBean) nextStarted(main).getSerializableExtra("o")).id);
        assertTrue(hasPlayer(main.getSupportFragmentManager()));
        // The entry's display, 0 in the seed, is expected to have become 2 after the fallback.
        assertEquals(2, items(videos).get(1).mVideoEntries.get(0).display);

        // v5 has no display in the seed: the server's default 1 opens the video screen at once.
        NewsVideoHolder2 v5 = (NewsVideoHolder2) row(videos, "v5");
        v5.itemView.findViewById(R.id.video_play).performClick();
        assertEquals("v5", ((NewsListBean) nextStarted(main).getSerializableExtra("o")).id);
    }

    @Test
    public void locationRefreshAndLastLocationTip() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(1.5, 2.5));
        // Setting location_time to 0 makes the stored fix look old, so opening the screen asks for
        // a position.
        AppPreferences.getInstance().setLong("location_time", 0);

        // Opening the main screen keeps the last known position, then the fresh fix.
        ActivityController<NewsActivity> controller = start(NewsActivity.class, null);
        assertEquals("1.5", NewsPreferences.getString("lat"));
        assertEquals("2.5", NewsPreferences.getString("lng"));
        shadowOf(lm).simulateLocation(at(3.5, 4.5));
        // Idling delivers the simulated fix, so the stored latitude becomes 3.5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3.5", NewsPreferences.getString("lat"));
        // Within ten minutes a resume asks for no position.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(5.5, 6.5));
        // A new last known location is set, but a quick resume must not read it, so the latitude
        // stays 3.5.
        controller.pause().resume();
        assertEquals("3.5", NewsPreferences.getString("lat"));

        // A refresh (tapping Home again) puts the tip row between the new rows and those shown
        // before.
        NewsActivity main = controller.get();
        final RecyclerView home = list(main, NewsFragment.class, "10001");
        // The size and the first kept row are taken before the refresh, so the tip can be checked
        // to sit directly above that row.
        final int first = items(home).size();
        String read = firstRead(home);
        main.findViewById(R.id.tab_home).performClick();
        waitFor("the refresh", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return items(home).size() > first;
            }
        });
        // The tip row is the item with style 8, and the row after it must be the first row shown
        // before the refresh.
        int tip = styles(home).indexOf(8);
        assertEquals(read, items(home).get(tip + 1).id);
        home.scrollToPosition(tip);
        // Idling lets the scroll lay out the tip row, so its holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder tipRow = home.findViewHolderForAdapterPosition(tip);
        // The view shows the HTML-rendered text of the resource, so the expected value is rendered
        // the same way.
        assertEquals(Html.fromHtml(main.getString(R.string.tips_last_location)).toString(),
                ((TextView) tipRow.itemView.findViewById(R.id.news_tips_location)).getText().toString());

        // Tapping the tip refreshes again: the new rows come above it.
        final int second = items(home).size();
        read = firstRead(home);
        tipRow.itemView.performClick();
        waitFor("the refresh from the tip", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return items(home).size() > second;
            }
        });
        // indexOf(8) is looked up again, because the newest rows now sit above the tip row.
        assertEquals(read, items(home).get(styles(home).indexOf(8) + 1).id);
    }

    /** The top row that stays on a refresh (banners go, and the tip row moves). */
    private static String firstRead(RecyclerView list) {
        for (NewsListBean bean : items(list)) {
            if (bean.style != 1001 && bean.style != 8) {
                return bean.id;
            }
        }
        // null when every row is a banner or the tip row.
        return null;
    }

    /** Whether a YouTube player was put in a row somewhere below the manager. */
    private static boolean hasPlayer(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Recurses into child fragment managers, because the player sits in fragments nested
            // below the tab's pages.
            if (f instanceof VideoPlayerFragment || hasPlayer(f.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interestsFromThePreferRow() throws Exception {
        NewsActivity main = start(NewsActivity.class, null).get();
        final RecyclerView home = list(main, NewsFragment.class, "10001");
        // The "pick your interests" row comes with the next items, on tapping Home again.
        main.findViewById(R.id.tab_home).performClick();
        waitFor("the interests row", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Style 15 shows up once the refresh brings the interests row.
                return styles(home).contains(15);
            }
        });
        row(home, "n1011").itemView.performClick();
        // Tapping the row recorded an InterestActivity start; that intent is used to build the
        // activity for real.
        final Activity interests = start(InterestActivity.class, nextStarted(main)).get();
        final ViewGroup tags = (ViewGroup) interests.findViewById(R.id.tag);
        waitFor("the server's tags", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return tags.getChildCount() > 0;
            }
        });
        assertEquals("Basketball", ((TextView) tags.getChildAt(0)).getText().toString());

        // None chosen is refused; two chosen are kept by the server for this device.
        interests.findViewById(R.id.done).performClick();
        assertEquals(interests.getString(R.string.favorite_selected_one), ShadowToast.getTextOfLatestToast());
        assertFalse(interests.isFinishing());
        tags.getChildAt(0).performClick();
        // Tags at positions 0 and 2 are chosen; the server should keep them as ids i1 and i3.
        tags.getChildAt(2).performClick();
        interests.findViewById(R.id.done).performClick();
        assertTrue(interests.isFinishing());
        final Map<String, JsonObject> kept = serverInterests();
        waitFor("the tags kept", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Saving happens off the main thread, so the test waits until the server's map
                // holds an owner.
                return !kept.isEmpty();
            }
        });
        List<String> ids = new ArrayList<>();
        // One owner is expected, so the first stored value is read.
        for (JsonElement tag : kept.values().iterator().next().getAsJsonArray("interests")) {
            ids.add(tag.getAsJsonObject().get("id").getAsString());
        }
        assertEquals("[i1, i3]", ids.toString());
    }

    /** The interests the server keeps per owner (it offers no request that reads them back). */
    private Map<String, JsonObject> serverInterests() throws Exception {
        // An unchecked cast, because serverKept returns Object.
        return (Map<String, JsonObject>) TestSupport.serverKept(server, "interests");
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Shows the page of the channel in the given tab and waits for its rows. */
    private static RecyclerView list(NewsActivity main, Class<?> tab, final String channelId) throws Exception {
        // Idling first lets the fragments added during start attach before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                tabs = f;
            }
        }
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.viewpager);
        List<NewsChannelBean> channels = ((NewsChannelPagerAdapter) pager.getAdapter()).getChannels();
        for (int i = 0; i < channels.size(); i++) {
            if (channelId.equals(channels.get(i).id)) {
                // The pager is switched to the channel's page; an id that is not in the adapter
                // leaves the page unchanged and the wait below times out.
                pager.setCurrentItem(i);
            }
        }
        // A one-element array lets the anonymous Condition hand the found list back.
        final RecyclerView[] list = new RecyclerView[1];
        final Fragment pages = tabs;
        waitFor("rows of channel " + channelId, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                for (Fragment f : pages.getChildFragmentManager().getFragments()) {
                    // Pages are matched by their channel_id argument, and only once their view
                    // exists.
                    if (channelId.equals(f.getArguments().getString("channel_id")) && f.getView() != null) {
                        list[0] = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
                    }
                }
                // The wait ends only when the adapter has items, not just when the view exists.
                return list[0] != null && !items(list[0]).isEmpty();
            }
        });
        return list[0];
    }

    /** Scrolls the row of the item with the id into view and waits for its holder. */
    private static RecyclerView.ViewHolder row(final RecyclerView list, String id) throws Exception {
        int at = 0;
        // The id must be in the list; the search stops at its first match.
        while (!id.equals(items(list).get(at).id)) {
            at++;
        }
        final int position = at;
        list.scrollToPosition(position);
        waitFor("row of " + id, new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    private static List<NewsListBean> items(RecyclerView list) {
        BaseRecyclerAdapter<NewsListBean> adapter = (BaseRecyclerAdapter<NewsListBean>) list.getAdapter();
        // A list with no adapter yet counts as empty, so waits keep polling instead of failing.
        return adapter == null ? new ArrayList<NewsListBean>() : adapter.getItems();
    }

    private static List<Integer> styles(RecyclerView list) {
        List<Integer> styles = new ArrayList<>();
        for (NewsListBean bean : items(list)) {
            styles.add(bean.style);
        }
        return styles;
    }

    private static void setNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected network is modelled as no active network at all; a connected one is a
        // CONNECTED NetworkInfo of the given type.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void secondRowPlayStopsTheLoadingOne() throws Exception {
        NewsActivity main = start(NewsActivity.class, null).get();
        main.findViewById(R.id.tab_video).performClick();
        RecyclerView videos = list(main, HomeNewsFragment.class, "30001");
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        shadowOf(main.getPackageManager()).installPackage(youTube);
        NewsVideoHolder2 v2 = (NewsVideoHolder2) row(videos, "v2");
        NewsVideoHolder2 v5 = (NewsVideoHolder2) row(videos, "v5");
        // v5 plays in its row too, as v2 does (display 0).
        items(videos).get(v5.getAdapterPosition()).mVideoEntries.get(0).display = 0;

        // v2's player is still loading when v5's play is tapped: v2 goes back to its picture.
        v2.itemView.findViewById(R.id.video_play).performClick();
        // video_info goes hidden while a row's player is loading, and comes back on v2 when v5's
        // tap stops it.
        assertEquals(View.GONE, v2.itemView.findViewById(R.id.video_info).getVisibility());
        v5.itemView.findViewById(R.id.video_play).performClick();
        assertEquals(View.VISIBLE, v2.itemView.findViewById(R.id.video_info).getVisibility());
        assertEquals(View.GONE, v5.itemView.findViewById(R.id.video_info).getVisibility());
    }
}
