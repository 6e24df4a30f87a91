/*
 * Throttle that stores its last-run time under "search_c" and allows a run only after at least
 * four hours have passed.
 */
package app.news;

import java.util.concurrent.TimeUnit;

public final class SearchRefreshThrottle extends ThrottledTask{

    public SearchRefreshThrottle(){

    }

    @Override
    String getKey() {
        return "search_c";
    }

    @Override
    long getInterval() {
        return TimeUnit.HOURS.toMillis(4);
    }
}
