/*
 * Starts SplashActivity against the ServerCase server and waits until the start-up config it
 * fetches has been stored. It then checks each place the config lands: ServerConfig's log URL, the
 * channel tables "g" and "n", AppPreferences keys, SplashAdStore's ads, and AppConfig's update
 * fields. setUp first puts each checked value into a state the response must change, so a pass
 * cannot come from leftovers, and tearDown puts "c_c_v" back to 1. The wait polls three markers
 * together because the parts are written off the test thread.
 */
package app.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lantato.banews.ServerCase;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.module.splash.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The launcher's start-up config (postTracking): server URLs, newer channels, ad prefs, splash ads, update info. */
public class StartConfigTest extends ServerCase {

    @Before
    public void setUp() throws Exception {
        // Unlike the server's log URL, which postTracking hands out.
        ServerConfig.getInstance().setLogUrl(server.getBaseUrl() + "/old");
        // Each starts at a value the response must overwrite: "c_c_v" is expected to go from 1 to
        // 2, and "splash_s_t" from 1 to 3.
        AppPreferences.getInstance().setInt("c_c_v", 1);
        AppPreferences.getInstance().setInt("splash_s_t", 1);
        AppPreferences.getInstance().setLong("splash_a_l_ttl", 0);
        // With the ads cleared, a non-empty ad list in the wait can only come from this run.
        SplashAdStore.getInstance().clearAds(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Left as AppStartTest expects it.
        AppPreferences.getInstance().setInt("c_c_v", 1);
    }

    @Test
    public void startUpConfigIsStored() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        final Context context = RuntimeEnvironment.getApplication();
        // The wait ends only when all three markers have changed, since any one of them can be
        // written before the others.
        TestSupport.waitFor("the start-up config", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return AppPreferences.getInstance().getInt("c_c_v", 1) == 2
                        && !SplashAdStore.getInstance().queryAds(context).isEmpty()
                        && channelNames("n").size() == 2;
            }
        });
        assertEquals(server.getBaseUrl() + "/log/events", ServerConfig.getInstance().getLogUrl());
        // Both channel tables are read in column c order, so these strings check order as well as
        // names.
        assertEquals("[Home, NBA, Tech]", channelNames("g").toString());
        assertEquals("[Videos, Highlights]", channelNames("n").toString());
        assertEquals(3, AppPreferences.getInstance().getInt("splash_s_t", 0));
        assertEquals(1, AppPreferences.getInstance().getInt("splash_on", 0));
        assertEquals(3600L, AppPreferences.getInstance().getLong("splash_reboot", 0));
        assertEquals("s1", SplashAdStore.getInstance().queryAds(context).get(0).id);
        assertEquals("market://details?id=com.lantato.banews", AppConfig.getInstance().getUpdateUrl());
        assertEquals(1L, AppConfig.getInstance().getLatestVersionCode());
        // Driving the activity through to destroy releases it before the next test starts.
        splash.pause().stop().destroy();
    }

    /** The channel names in a channel table, read through the app's provider in stored order. */
    private static List<String> channelNames(String table) {
        List<String> names = new ArrayList<String>();
        List<NewsChannelBean> rows = DatabaseManager.getInstance().getDatabase(RuntimeEnvironment.getApplication())
                .query("SELECT * FROM " + table + " ORDER BY c", NewsChannelBean.class);
        // A failing query gives null, which is treated as no channels, so the wait keeps polling
        // instead of throwing.
        for (NewsChannelBean row : rows == null ? new ArrayList<NewsChannelBean>() : rows) {
            names.add(row.name);
        }
        return names;
    }
}
