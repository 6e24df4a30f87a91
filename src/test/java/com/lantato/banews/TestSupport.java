/*
 * Holds static helpers the Robolectric tests share. startServer runs a NewsServer and sends the
 * app's news requests to it, and waitFor polls a Condition while it pumps the main looper. request
 * and serverKept reach the server from outside the app, and nextStarted with launch follow an
 * activity's start intent into the next screen. The helpers keep no state; only startServer writes
 * app-wide state, the ServerConfig URL, so a server started any other way needs that URL set
 * again.
 */
package com.lantato.banews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.news.ServerConfig;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

/** Shared by the tests: the stand-in server in-process, and the main looper run until a condition holds. */
public final class TestSupport {

    /** A condition checked between runs of the main looper. */
    public interface Condition {
        /**
         * It is declared to throw so that a check may itself make server requests. Any exception
         * it throws ends waitFor at once.
         */
        boolean holds() throws Exception;
    }

    private TestSupport() {
    }

    /** Starts the stand-in server on 127.0.0.1 with a free port and points the app at it. */
    public static NewsServer startServer() throws IOException {
        // Port 0 lets the server take a free port, and getBaseUrl then carries the port it
        // actually bound.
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
        // The deadline is in wall-clock time, not looper time, so a condition that waits on real
        // background threads still gets the full 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            // The condition is tested before the deadline in each round, so a condition met just
            // at the end still passes. fail throws, so the loop never runs past the deadline.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round moves the paused main looper's clock 20 ms and runs what falls due, and
            // the sleep lets background threads work in real time. A message posted with a 500 ms
            // delay thus runs after about 25 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** A request to the stand-in server outside the app: GET, or POST of a JSON body; answers the response text. */
    public static String request(NewsServer server, String path, String json) throws IOException {
        // When json is null, output is never enabled, so the request is a GET. Any body turns it
        // into a POST with a UTF-8 JSON payload.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        // The \A delimiter (start of input) makes next() return the whole stream as one token. An
        // empty body has no token, hence the empty string.
        Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        try {
            return in.hasNext() ? in.next() : "";
        } finally {
            in.close();
        }
    }

    /** What the server keeps under the given field of its store, where it offers no route to read it back. */
    public static Object serverKept(NewsServer server, String field) throws Exception {
        // Reads NewsServer's private store field, then the named field on the class of that
        // object. getDeclaredField only finds fields declared on that exact class and throws
        // NoSuchFieldException for any other name.
        Field store = NewsServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object newsStore = store.get(server);
        Field kept = newsStore.getClass().getDeclaredField(field);
        kept.setAccessible(true);
        return kept.get(newsStore);
    }

    /** The intent of the next activity that the given one started; fails if there is none. */
    public static Intent nextStarted(Activity from) {
        // This takes the recorded start off the activity's list, so a second call returns the
        // start after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        return next;
    }

    /** Builds and sets up the activity that the intent names, as Android would start it. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. For an implicit intent getComponent returns
        // null and this line throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the views exist and the
        // activity is resumed when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
