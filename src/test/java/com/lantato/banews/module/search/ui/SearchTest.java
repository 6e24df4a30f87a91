/*
 * Exercises the search screen as it is reached from the main screen's title bar. The magnifier is
 * tapped inside every NewsFragment, and the intent that was started is replayed through
 * Feed2ServerBase's start. setUp clears the saved hot words and their last fetch time, because the
 * preferences singleton keeps them across tests. The single test covers the empty query, a
 * two-word query against the seeded server, fetching hot words when the screen stops, and then
 * searching from the first hot-word tag on a second search screen.
 */
package com.lantato.banews.module.search.ui;

import static com.lantato.banews.TestSupport.nextStarted;
import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import app.news.AppPreferences;
import app.news.Feed2ServerBase;
import app.news.NewsFragment;

import com.lantato.banews.R;
import com.lantato.banews.TestSupport;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.news.ui.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 17: search opened from the main screen's title bar, with typed words and hot words. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Feed2ServerBase {

    @Before
    public void setUp() {
        // The preferences singleton outlives earlier tests: no hot words kept, none fetched lately.
        AppPreferences.getInstance().setString("h_k_w", "");
        AppPreferences.getInstance().setLong("search_c", 0);
    }

    @Test
    public void searchFromTheMainScreenIcon() throws Exception {
        // A null intent asks start for the activity's default launch.
        NewsActivity main = start(NewsActivity.class, null).get();
        ActivityController<SearchActivity> first = openSearch(main);
        final SearchActivity search = first.get();
        // The screen must receive "10001" under "c" from the main screen.
        assertEquals("10001", search.getIntent().getStringExtra("c"));
        // No hot words are kept yet, so their area is hidden.
        assertFalse(search.findViewById(R.id.hot_tv).isShown());

        // The empty box is refused.
        search.findViewById(R.id.rightButton).performClick();
        assertEquals(search.getString(R.string.key_words_empty), ShadowToast.getTextOfLatestToast());

        // Two words find the items whose titles hold both.
        ((EditText) search.findViewById(R.id.search_input)).setText("Comets cup");
        search.findViewById(R.id.rightButton).performClick();
        waitFor("search results", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The adapter may still be null before the first results arrive, so it is checked
                // before its contents.
                return search.adapter != null && !search.adapter.isEmpty();
            }
        });
        List<String> ids = new ArrayList<>();
        for (NewsListBean bean : search.adapter.getItems()) {
            ids.add(bean.id);
        }
        // Both the ids and their order are fixed by the seeded data.
        assertEquals("[n1002, n4001]", ids.toString());
        // The search typed "cup" but the highlight keeps the title's own "Cup". Matching ignores
        // case, and the font tag wraps the title's text.
        assertTrue(search.adapter.getItems().get(0).title.contains("<font>Cup</font>"));

        // Leaving the screen fetches the hot words; the next search screen shows them.
        first.pause().stop();
        waitFor("hot words kept", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return AppPreferences.getInstance().getString("h_k_w", "").contains("hotwords");
            }
        });
        final SearchActivity again = openSearch(main).get();
        assertTrue(again.findViewById(R.id.hot_tv).isShown());
        ViewGroup tags = (ViewGroup) again.findViewById(R.id.tag);
        assertTrue(tags.isShown());
        // "cup" was searched most often (twice in the seed, once above).
        tags.getChildAt(0).performClick();
        assertEquals("cup", ((EditText) again.findViewById(R.id.search_input)).getText().toString());
        // Tapping a tag fills the input with that word and hides the tag area.
        assertFalse(tags.isShown());
        waitFor("hot word results", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return again.adapter != null && !again.adapter.isEmpty();
            }
        });
        for (NewsListBean bean : again.adapter.getItems()) {
            // Lower-casing both sides tolerates any case in the title. A failure message names the
            // title that failed.
            assertTrue(bean.title, bean.title.toLowerCase().contains("<font>cup</font>"));
        }
    }

    /** Taps the magnifier in the home tab's title bar and starts the screen it names. */
    private ActivityController<SearchActivity> openSearch(NewsActivity main) {
        // The click goes to every NewsFragment found. If there is none, nothing is started, and
        // nextStarted has nothing to return.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                f.getView().findViewById(R.id.right_button_two).performClick();
            }
        }
        Intent intent = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is reused as it stands, so its extras, including "c", reach the new
        // screen.
        return start(SearchActivity.class, intent);
    }
}
