/*
 * Checks that AppConfig values outlive a simulated process restart. restart clears by reflection
 * the static singleton fields of AppConfig, AppPreferences and NewsPreferences, then runs the
 * Application's onCreate again. The test sets values, restarts, and reads them back from a new
 * instance.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import com.lantato.banews.bean.app.Update;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** What is set on AppConfig is still there after a restart; the width a page reported is not. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Before
    public void start() throws Exception {
        restart();
    }

    @Test
    public void keepsWhatIsSetAcrossARestart() throws Exception {
        AppConfig config = AppConfig.getInstance();
        config.setTextSizeIndex(3);
        config.setLoadImage(true);
        config.setLoggedIn(true);
        config.setUserId("u7");
        Update update = new Update();
        update.updateUrl = "http://127.0.0.1/banews.apk";
        update.code = 42;
        config.setUpdate(update);
        // Setting null after a real update must leave the stored update in place, as the later
        // checks on 42 and the update URL show.
        config.setUpdate(null);
        config.setAbFlag("b");
        config.setScreenWidth(1234);

        restart();

        AppConfig restarted = AppConfig.getInstance();
        assertNotSame(config, restarted);
        // Text size index 3 is expected to read back as zoom 130 and the label "Extra large".
        assertEquals(130, restarted.getTextZoom());
        assertEquals("Extra large", restarted.getNewsSizeText());
        // setLoadImage(true) is expected to read back as shouldSkipImage returning true.
        assertTrue(restarted.shouldSkipImage());
        assertTrue(restarted.isLoggedIn());
        assertEquals("u7", restarted.getUserId());
        assertEquals(42, restarted.getLatestVersionCode());
        assertEquals("http://127.0.0.1/banews.apk", restarted.getUpdateUrl());
        assertEquals("b", restarted.getAbFlag());
        // The screen width is expected not to survive the restart.
        assertTrue(restarted.getScreenWidth() != 1234);
    }

    /**
     * A new process: the singletons start empty and the stores are set up again as the
     * Application's onCreate, run again, sets them up.
     */
    private static void restart() throws Exception {
        for (Class<?> type : new Class<?>[]{AppConfig.class, AppPreferences.class, NewsPreferences.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final reference fields are reset, because finals cannot be set
                // this way and primitives cannot take null.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        RuntimeEnvironment.getApplication().onCreate();
    }
}
