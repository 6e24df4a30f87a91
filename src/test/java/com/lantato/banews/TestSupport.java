package com.lantato.banews;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.news.ServerConfig;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

/** Shared by the tests: the stand-in server in-process, and the main looper run until a condition holds. */
public final class TestSupport {

    /** A condition checked between runs of the main looper. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private TestSupport() {
    }

    /** Starts the stand-in server on 127.0.0.1 with a free port and points the app at it. */
    public static NewsServer startServer() throws IOException {
        NewsServer server = new NewsServer(0);
        server.start();
        ServerConfig.getInstance().setNewsUrl(server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main looper, moving its clock along with real time, until the condition holds;
     * fails after 10 s.
     */
    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The intent of the next activity that the given one started; fails if there is none. */
    public static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        return next;
    }

    /** Builds and sets up the activity that the intent names, as Android would start it. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
