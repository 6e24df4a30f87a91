/*
 * Tests that EventReporter queues events in ReportContentProvider when sending fails, and sends
 * them later. A JUnit rule starts an in-process NewsServer before each test and stops it after.
 * The test also calls the rule's after and before directly to take the server down and bring it
 * back mid-test. logged reads the server's stored request log through TestSupport, and queued
 * counts the rows in the provider's table.
 */
package app.news;

import static com.lantato.banews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.lantato.banews.TestSupport;
import com.lantato.banews.module.report.provider.ReportContentProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

/** EventReporter keeps events in ReportContentProvider; a failed send is kept and sent on a later pass. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundEventTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final Server served = new Server();

    /** The stand-in server for one test; events go to its own log path (an earlier test's start-up answer may linger). */
    public static class Server extends ExternalResource {
        public NewsServer server;

        @Override
        public void before() throws IOException {
            ServerConfig.getInstance().setLogUrl(null);
            server = TestSupport.startServer();
        }

        @Override
        public void after() {
            server.stop();
        }

        /** What the stand-in server keeps in the given field of its store (its logs, its push tokens). */
        public Object kept(String field) throws Exception {
            return TestSupport.serverKept(server, field);
        }

        /** The requests the server logged for the given path, as JSON text. */
        public String logged(String path) throws Exception {
            StringBuilder text = new StringBuilder();
            // The log list is copied before the loop, so entries the server adds while it handles
            // requests do not disturb the iteration. Entries are picked by a substring match on
            // their path field.
            for (Object entry : new ArrayList<Object>((List<?>) kept("logs"))) {
                if (entry.toString().contains("\"path\":\"" + path + "\"")) {
                    text.append(entry).append('\n');
                }
            }
            return text.toString();
        }
    }

    /** The events waiting in the queue. */
    public static int queued(Context context) {
        // Every row in the table counts, whatever its state; the cursor is closed once it has been
        // counted.
        Cursor cursor = context.getContentResolver().query(ReportContentProvider.tableUri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Runs the main looper for about a second, for work that should not happen. */
    public static void settle() throws InterruptedException {
        // 25 rounds of 20 ms of looper time plus 20 ms of real sleep give background work about a
        // second to act.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void failedEventsAreKeptAndSentLater() throws Exception {
        final EventReporter reporter = EventReporter.getInstance(context);
        // The reporter is disabled, so no upload pass runs until enable is called below.
        reporter.disable();
        // The server is down: the immediate send fails and the event joins the queue.
        served.after();
        Map<String, String> click = new HashMap<>();
        click.put("id", "020107");
        // reportNow makes the immediate send that fails; report adds the second event; the wait
        // confirms that both rows are stored.
        reporter.reportNow(click);
        reporter.report("020301", "80", "12");
        waitFor("both events queued", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return queued(context) == 2;
            }
        });
        // Enabled while the server is still down, the upload fails and keeps both rows.
        reporter.enable();
        settle();
        assertEquals(2, queued(context));

        // Restarting the server and enabling again starts the pass that should send both kept
        // rows.
        served.before();
        reporter.enable();
        waitFor("the events at the server, the queue empty", new TestSupport.Condition() {
            @Override
            public boolean holds() throws Exception {
                String events = served.logged("/log/events");
                // Fields of both events must appear among the logged /log/events requests and the
                // queue must be empty, so a send that leaves rows behind still fails the wait.
                return events.contains("\"id\":\"020107\"") && events.contains("\"80\":\"12\"") && queued(context) == 0;
            }
        });
    }
}
