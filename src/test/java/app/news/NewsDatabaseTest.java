/*
 * Exercises the app's news database through the Database handle from DatabaseManager under
 * Robolectric. Rows are written with insert and delete and read back with query, which takes whole
 * SQL text, built by SqlBuilder or written by hand, and maps each row onto a bean class. The first
 * tests follow the save-then-load path of a channel's list, quoting in SQL text, and deletes and
 * updates that must reach only matching rows. The last test builds DatabaseHelper and
 * SqlScriptMigrator directly on SQLiteDatabase files to check table creation, the upgrade from
 * version 1, and the version left after a failing script.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.news.list.VideoEntry;
import com.lantato.banews.bean.splash.ad.SplashAdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The news database behind the provider com.lantato.banews.x, reached through DatabaseManager. */
@RunWith(RobolectricTestRunner.class)
public class NewsDatabaseTest {

    /**
     * The Robolectric application, whose content resolver and database files every test here goes
     * through.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Height is always 90, so rows are told apart by url and width; imageKey and channel are left
     * for the caller to set.
     */
    private ImageEntry image(String url, int width) {
        ImageEntry entry = new ImageEntry();
        entry.imageUrl = url;
        entry.width = width;
        entry.height = 90;
        return entry;
    }

    @Test
    public void listEntriesSavedForChannelAreReadBack() {
        // As ChannelListRepository.saveList: clear the channel, insert the beans, stamp the entries, insert them.
        DatabaseManager.Database db = DatabaseManager.getInstance().getDatabase(context);
        // The time is beyond int range, so reading it back checks that the long survives the round
        // trip unchanged.
        NewsListBean bean = new NewsListBean();
        bean.id = "n1";
        bean.title = "Title";
        bean.time = 1500000000000L;
        bean.style = 6;
        bean.channelId = "7";
        bean.adId = "ad1";
        // Clearing rows of "a" whose column q is "7" first means a repeated save replaces the
        // channel's rows instead of adding duplicates; insert returns the number of rows written,
        // here 1.
        db.delete("a", "q=?", new String[]{"7"});
        assertEquals(1, db.insert("a", Arrays.asList(bean)));
        List<ImageEntry> images = Arrays.asList(image("http://127.0.0.1/1.jpg", 160), image("http://127.0.0.1/2.jpg", 320));
        VideoEntry video = new VideoEntry();
        video.videoUrl = "http://127.0.0.1/v.mp4";
        video.duration = "01:02";
        video.display = 1;
        // Both entry tables are cleared by column f, which the entries' channel value fills, as
        // the delete in the third test confirms.
        db.delete("b", "f=?", new String[]{"7"});
        db.delete("e", "f=?", new String[]{"7"});
        // Each entry gets the news id as its key and the channel, so it can be joined back to its
        // bean by id and removed along with its channel.
        for (ImageEntry entry : images) {
            entry.imageKey = "n1";
            entry.channel = "7";
        }
        video.videoKey = "n1";
        video.channel = "7";
        assertEquals(2, db.insert("b", images));
        db.insert("e", Arrays.asList(video));

        // As ChannelListRepository.loadLocal reads the channel's beans and joins the entries back by news id.
        List<NewsListBean> beans = db.query(new SqlBuilder("SELECT * FROM ", "a").where().equalTo("q", "7").toSql(), NewsListBean.class);
        assertEquals(1, beans.size());
        assertEquals("n1", beans.get(0).id);
        assertEquals("Title", beans.get(0).title);
        assertEquals(1500000000000L, beans.get(0).time);
        assertEquals(6, beans.get(0).style);
        // adId has no DataField key, so it is not stored.
        assertNull(beans.get(0).adId);
        // inList takes the parenthesised list text exactly as given, so the caller quotes the ids
        // and builds the list itself.
        List<ImageEntry> readImages = db.query(new SqlBuilder("SELECT * FROM ", "b").where().inList("a", "(\"n1\")").toSql(), ImageEntry.class);
        List<VideoEntry> readVideos = db.query(new SqlBuilder("SELECT * FROM ", "e").where().inList("a", "(\"n1\")").toSql(), VideoEntry.class);
        assertEquals(2, readImages.size());
        // Index 1 is the second entry inserted, so this expects rows to come back in insertion
        // order.
        assertEquals("http://127.0.0.1/2.jpg", readImages.get(1).imageUrl);
        assertEquals(320, readImages.get(1).width);
        assertEquals(90, readImages.get(1).height);
        assertEquals("7", readImages.get(1).channel);
        assertEquals("01:02", readVideos.get(0).duration);
        assertEquals(1, readVideos.get(0).display);
    }

    /**
     * A value with a quote, a plus, a percent and an ampersand must be placed in the SQL text and
     * still match its own stored row.
     */
    @Test
    public void sqlQueryKeepsQuotedValuesAsWritten() {
        DatabaseManager.Database db = DatabaseManager.getInstance().getDatabase(context);
        NewsChannelBean channel = new NewsChannelBean();
        channel.id = "it's 1+1 = 100% & more";
        channel.name = "Odd";
        db.insert("g", channel);
        List<NewsChannelBean> found = db.query(new SqlBuilder("SELECT * FROM ", "g").where().equalTo("a", channel.id).toSql(), NewsChannelBean.class);
        assertEquals(1, found.size());
        assertEquals("Odd", found.get(0).name);
        // A '#' in the statement reaches the provider too, beside a LIKE pattern's '%'.
        channel.id = "#7";
        db.insert("g", channel);
        // Only the row with id "#7" contains '#', so exactly one match shows that both '#' and the
        // LIKE '%' reached the provider intact.
        assertEquals(1, db.query("SELECT * FROM g WHERE a LIKE '%#%'", NewsChannelBean.class).size());
        // A failing statement gives null, not an exception.
        assertNull(db.query("SELECT * FROM nothing", NewsChannelBean.class));
    }

    @Test
    public void updateAndDeleteTouchOnlyMatchingRows() {
        DatabaseManager.Database db = DatabaseManager.getInstance().getDatabase(context);
        // ad1 allows one display and ad2 allows two; after one increment each, only ad2 is left,
        // with count 1.
        SplashAdBean once = new SplashAdBean();
        once.id = "ad1";
        once.disPlay = 1;
        SplashAdBean twice = new SplashAdBean();
        twice.id = "ad2";
        twice.disPlay = 2;
        db.insert("l", Arrays.asList(once, twice));
        SplashAdStore.getInstance().incrementCount(context, once);
        SplashAdStore.getInstance().incrementCount(context, twice);
        List<SplashAdBean> left = SplashAdStore.getInstance().queryAds(context);
        assertEquals(Arrays.asList(twice), left);
        assertEquals(1, left.get(0).count);

        // Two image rows in different channels, so the delete can be checked against the row it
        // must not touch.
        ImageEntry other = image("http://127.0.0.1/3.jpg", 1);
        other.channel = "8";
        ImageEntry mine = image("http://127.0.0.1/4.jpg", 1);
        mine.channel = "7";
        db.insert("b", Arrays.asList(other, mine));
        assertEquals(1, db.delete("b", "f=?", new String[]{"7"}));
        // Counting every row in "b" afterward shows the channel "8" row survived the delete.
        assertEquals(1, db.query("SELECT * FROM b", ImageEntry.class).size());
    }

    @Test
    public void migrationCreatesEveryTableOnInstallAndUpgrade() throws Exception {
        // The ten tables that the migration scripts must create, both on a fresh install and after
        // an upgrade.
        List<String> tables = Arrays.asList("a", "b", "e", "g", "h", "i", "j", "k", "l", "n");
        SQLiteDatabase fresh = new DatabaseHelper(context, null).getReadableDatabase();
        assertTrue(EntityMapper.getTableNames(fresh).containsAll(tables));
        fresh.close();

        // A database left by version 1 with an older table "a": the upgrade drops it and runs every script.
        context.deleteDatabase("com.lantato.banews.db");
        SQLiteDatabase old = context.openOrCreateDatabase("com.lantato.banews.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE a (a TEXT)");
        old.execSQL("INSERT INTO a VALUES (?)", new Object[]{"stale"});
        // Version 1 makes the next DatabaseHelper take its upgrade path rather than its create
        // path.
        old.setVersion(1);
        old.close();
        SQLiteDatabase upgraded = new DatabaseHelper(context, null).getReadableDatabase();
        assertTrue(EntityMapper.getTableNames(upgraded).containsAll(tables));
        // The old "a" had no column q, so the stale row would show up here with q null; a count of
        // 0 shows the old table was dropped, not kept.
        assertEquals(0, DatabaseUtils.queryNumEntries(upgraded, "a", "q IS NULL"));
        upgraded.close();

        // A script that fails leaves the version below it, so that script runs again later.
        SQLiteDatabase partial = context.openOrCreateDatabase("partial.db", Context.MODE_PRIVATE, null);
        // The pre-existing one-column table l is the only difference from an empty database, so it
        // is what the test expects to make a script fail.
        partial.execSQL("CREATE TABLE l (a TEXT)");
        partial.setVersion(1);
        try {
            SqlScriptMigrator.migrate(partial, context.getAssets(), "sql");
            fail();
        } catch (SQLException expected) {
        }
        // The version is still 1 after the exception, so a script moves the version forward only
        // once it has succeeded.
        assertEquals(1, partial.getVersion());
        partial.close();
    }
}
