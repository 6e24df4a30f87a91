/*
 * Starts the splash screen twice against the test server and checks how the app handles the NBA
 * offline package each time. On the first start, the server's private offlineMd5 field is
 * overwritten through reflection. The download then fails its checksum, so "o_d_m" holds the
 * advertised digest, "o_d_v" stays 0 and nothing is unpacked. On the second start the real digest
 * is restored. The app then unpacks the schedule page byte for byte, sets "o_d_v" to 1 and deletes
 * the zip.
 */
package app.news;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantato.banews.TestSupport;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.module.splash.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import newsserver.NewsServer;

/** Job 13: the launcher's config fetch brings the NBA offline package, checked by its md5. */
@RunWith(RobolectricTestRunner.class)
public class Feed2OfflineTest extends Feed2ServerBase {

    @Before
    public void setUp() {
        // The preferences singleton outlives earlier tests: no package unpacked yet.
        AppPreferences.getInstance().setInt("o_d_v", 0);
    }

    @Test
    public void packageUnpackedOnlyWhenItsMd5Matches() throws Exception {
        final File zip = new File(BaApp.getZipDir(), "nba.zip");
        final File schedule = new File(BaApp.getOfflineDataDir(), "nba/nba_schedule.html");
        // Reflection reads the server's private digest so the test can remember the true value and
        // put it back before the second start.
        Field md5 = NewsServer.class.getDeclaredField("offlineMd5");
        md5.setAccessible(true);
        final String realMd5 = (String) md5.get(server);

        // The server names a wrong md5: the package is downloaded but not unpacked.
        md5.set(server, "0123456789abcdef0123456789abcdef");
        start(SplashActivity.class, null);
        waitFor("the package downloaded", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The condition requires the file to match the real digest, not merely to exist,
                // so a zip still being written does not count as downloaded.
                return zip.exists() && realMd5.equals(Md5Utils.md5OfFile(zip));
            }
        });
        // The wait only proves the bytes are on disk; the pause lets the app's background check
        // finish before the main looper is drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0123456789abcdef0123456789abcdef", AppPreferences.getInstance().getString("o_d_m", ""));
        assertFalse(schedule.exists());
        // A version of 0 shows the package was refused, not unpacked.
        assertEquals(0, AppPreferences.getInstance().getInt("o_d_v", 0));

        // The next start with the right md5 unpacks it, keeps the version and drops the zip.
        md5.set(server, realMd5);
        start(SplashActivity.class, null);
        waitFor("the package unpacked", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Polling the version is the signal that unpacking finished, since it only changes
                // after the digest matches.
                return AppPreferences.getInstance().getInt("o_d_v", 0) == 1;
            }
        });
        assertArrayEquals(Files.readAllBytes(new File("stubs/newsserver/data/nba/nba_schedule.html").toPath()),
                Files.readAllBytes(schedule.toPath()));
        assertFalse(zip.exists());
    }
}
