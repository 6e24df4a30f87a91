/*
 * Base for tests that need the test server through ServerCase. start() builds and sets up an
 * activity and records its controller, and destroyStarted() destroys every recorded activity still
 * alive after each test.
 */
package app.news;

import android.app.Activity;
import android.content.Intent;

import com.lantato.banews.ServerCase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The Feed2 and Search tests run against the stand-in server, started before each test. The
 * activities they start are destroyed after it, so none hears the app's events in a later test.
 */
public abstract class Feed2ServerBase extends ServerCase {
    /**
     * JUnit makes a new instance for every test, so this list only ever holds the current test's
     * controllers.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyStarted() {
        // Activities a test already finished or destroyed are skipped by the isDestroyed check.
        for (ActivityController<?> controller : started) {
            // A row's YouTube player removes itself while the screen stops.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    /** Builds and sets up the activity (intent null: as the launcher starts it). */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }
}
