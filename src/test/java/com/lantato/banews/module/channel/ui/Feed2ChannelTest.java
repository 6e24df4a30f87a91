/*
 * Exercises the news-channel list across the launcher, the main screen and the channel editor
 * against a running NewsServer. setUp resets the preferences and the cached channels to the three
 * the server seeds, because both outlive earlier tests in the run. The first test restarts the
 * server on a copy of its seed data that has a fourth channel and channel_version 3, then runs the
 * launcher again and checks the red dot and the NEW label. It then moves a channel in the editor
 * and waits for the stored order and then the tabs. The second test rebinds a fixed channel's cell
 * to a movable one.
 */
package com.lantato.banews.module.channel.ui;

import static com.lantato.banews.TestSupport.nextStarted;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.news.AppPreferences;
import app.news.ChannelDataFactory;
import app.news.ChannelEditAdapter;
import app.news.DatabaseManager;
import app.news.Feed2ServerBase;
import app.news.NewsFragment;
import app.news.ServerConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.widget.LabelTextView;
import com.lantato.banews.module.splash.ui.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

/** Job 16: a new server channel shows as new, and a channel moved in the editor is saved. */
@RunWith(RobolectricTestRunner.class)
public class Feed2ChannelTest extends Feed2ServerBase {
    /**
     * The folder holds the edited seed file, and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The preferences singleton outlives earlier tests: no channel list fetched yet.
        AppPreferences.getInstance().setInt("c_c_v", 1);
        AppPreferences.getInstance().setBoolean("i_s_l_r_t", false);
        // So are the news channels: those the server seeds, none moved.
        List<NewsChannelBean> channels = new ArrayList<>();
        for (String[] seeded : new String[][]{{"10001", "Home"}, {"10002", "NBA"}, {"10003", "Tech"}}) {
            NewsChannelBean channel = new NewsChannelBean();
            channel.id = seeded[0];
            channel.name = seeded[1];
            // Both indexes take the list position, 0 to 2, so the cached order matches the order
            // the server seeds.
            channel.defaultIndex = channel.currentIndex = channels.size();
            // Only the first entry, Home, gets fix 1, while NBA and Tech get 0.
            channel.fix = channels.isEmpty() ? 1 : 0;
            channels.add(channel);
        }
        // The channels are written through source 1, the same source startLauncher counts, so the
        // first wait sees 3 channels and the second sees 4.
        ChannelDataFactory.getInstance().getChannelSource(1).cacheChannels(RuntimeEnvironment.getApplication(), channels);
    }

    @Test
    public void newChannelMarkedAndMoveSaved() throws Exception {
        // The launcher's config fetch brings the server's channels.
        startLauncher(3);
        assertFalse(AppPreferences.getInstance().getBoolean("i_s_l_r_t", false));

        // Later the server adds a channel under a new channel version.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(
                new File("stubs/newsserver/data/news.json").toPath()), "UTF-8")).getAsJsonObject();
        // The copy keeps all of the stub data and changes only channel_version, now 3, and the
        // home list, which gains Science (10008) at index 3 with fixed 0.
        seed.addProperty("channel_version", 3);
        seed.getAsJsonObject("channels").getAsJsonArray("home").add(new JsonParser().parse(
                "{\"id\": \"10008\", \"name\": \"Science\", \"fixed\": 0, \"index\": 3}"));
        Files.write(new File(folder.getRoot(), "news.json").toPath(), seed.toString().getBytes("UTF-8"));
        // The old server is stopped before its replacement starts, and the field is reassigned so
        // later uses of server reach the running instance.
        server.stop();
        server = new NewsServer(0, folder.getRoot());
        server.start();
        // The app's news URL is pointed at the new port by hand, as TestSupport.startServer does
        // for a server it starts.
        ServerConfig.getInstance().setNewsUrl(server.getBaseUrl());
        startLauncher(4);

        // The main screen shows it among the tabs, with a red dot on Me; the editor labels it NEW.
        NewsActivity main = start(NewsActivity.class, null).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_me).findViewById(R.id.red_tips).getVisibility());
        Fragment news = null;
        // The last NewsFragment found is kept. If there were none, news would stay null and the
        // next line would throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                news = f;
            }
        }
        final TabLayout tabs = (TabLayout) news.getView().findViewById(R.id.tab_layout);
        assertEquals("[Home, NBA, Tech, Science]", titles(tabs).toString());
        news.getView().findViewById(R.id.tab_more).performClick();
        // The editor is built from the intent the tab_more click recorded, so it gets whatever
        // extras the main screen passes.
        ChannelChangeActivity editor = start(ChannelChangeActivity.class, nextStarted(main)).get();
        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.channel);
        // There is one entry per laid-out cell in the order Home, NBA, Tech, Science. Only the
        // fourth shows a label, and its text is NEW.
        assertEquals("[, , , NEW]", labels(grid).toString());

        // Tech dragged before NBA and confirmed: the order is stored, and the main tabs follow.
        // The screen posts its "channel" event before the store's background save ends; the main
        // looper hands the event on only once the order is stored.
        ((ChannelEditAdapter) grid.getAdapter()).moveItem(2, 1);
        editor.findViewById(R.id.channel_change_ok).performClick();
        // The database is polled without running the main looper, so the order seen here comes
        // from the background save alone. The loop stops at the new order or after 10 s, and the
        // assert below reports which.
        long end = System.currentTimeMillis() + 10000;
        while (!stored().equals("[Home, Tech, NBA, Science]") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("[Home, Tech, NBA, Science]", stored());
        // Only now is the main looper run, which lets the channel event reach the main screen,
        // whose tabs must follow the stored order.
        waitFor("the tabs in the new order", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return titles(tabs).toString().equals("[Home, Tech, NBA, Science]");
            }
        });
    }

    /** The news channels in the order the app's database keeps them. */
    private static String stored() {
        List<String> names = new ArrayList<>();
        for (NewsChannelBean c : DatabaseManager.getInstance().getDatabase(RuntimeEnvironment.getApplication())
                .query("SELECT * FROM g ORDER BY c", NewsChannelBean.class)) {
            names.add(c.name);
        }
        return names.toString();
    }

    /** Starts the launcher and waits until the news channels it fetched are in use. */
    private void startLauncher(final int channels) throws Exception {
        // The wait is on the number of channels source 1 loads, so it ends once that count equals
        // channels: 3 on the first launch, 4 after the seed change.
        start(SplashActivity.class, null);
        waitFor(channels + " news channels", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ChannelDataFactory.getInstance().getChannelSource(1)
                        .loadChannels(RuntimeEnvironment.getApplication()).size() == channels;
            }
        });
    }

    private static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab without text into "null" instead of failing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The label each channel cell draws ("" when none is shown). */
    private static List<String> labels(RecyclerView grid) throws Exception {
        // LabelTextView keeps its label in the private fields shown and text, which are read here
        // without drawing the cell.
        Field shown = LabelTextView.class.getDeclaredField("shown");
        Field text = LabelTextView.class.getDeclaredField("text");
        shown.setAccessible(true);
        text.setAccessible(true);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The loop covers only the cells laid out now, so a channel scrolled out of view gets
            // no entry.
            View cell = grid.getChildAt(i).findViewById(R.id.item_channel_text);
            labels.add(shown.getBoolean(cell) ? (String) text.get(cell) : "");
        }
        return labels;
    }

    @Test
    public void rowOfFixedChannelReboundToMovableOne() throws Exception {
        // No launcher runs here, so the grid holds the channels setUp cached, with Home fixed and
        // NBA movable.
        ChannelChangeActivity editor = start(ChannelChangeActivity.class, null).get();
        final RecyclerView grid = (RecyclerView) editor.findViewById(R.id.channel);
        waitFor("the channels", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The wait for position 1 ensures that at least Home and NBA are bound before one
                // holder is bound again.
                return grid.findViewHolderForAdapterPosition(1) != null;
            }
        });
        // Home's cell, bound again to NBA as on recycling, takes NBA's movable look.
        RecyclerView.ViewHolder home = grid.findViewHolderForAdapterPosition(0);
        // Binding position 1 into position 0's holder imitates recycling, so the view styled for
        // the fixed Home now shows NBA.
        grid.getAdapter().onBindViewHolder(home, 1);
        TextView text = (TextView) home.itemView.findViewById(R.id.item_channel_text);
        assertEquals("NBA", text.getText().toString());
        // After rebinding, the text colour must be the channel_text_color resource, not the colour
        // Home's binding left.
        assertEquals(editor.getResources().getColor(R.color.channel_text_color), text.getCurrentTextColor());
    }
}
