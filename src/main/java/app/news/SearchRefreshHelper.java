/*
 * Runs a hot-word fetch through the four-hour search throttle.
 */
package app.news;

import android.content.Context;

public class SearchRefreshHelper {
    public static void refreshSearchIfDue(Context ctx) {
        final ThrottleGate gate = new SearchRefreshThrottle();
        final Task task = new HotWordFetchTask(ctx);
        gate.execute(task);
    }
}
