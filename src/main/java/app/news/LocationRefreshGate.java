package app.news;

import java.util.concurrent.TimeUnit;

public class LocationRefreshGate {
    /**
     * Returns true when more than ten minutes have passed since the stored time, and stores the current time then.
     */
    public static boolean shouldRefreshLocation() {
        boolean update = false;
        long now = System.currentTimeMillis();
        long gap = TimeUnit.MINUTES.toMillis(10L);
        // A missing key reads as 0, so the first call returns true and stores the current time.
        long lastUpdateTime = AppPreferences.getInstance().getLong("location_time", 0);
        if (now - lastUpdateTime > gap) {
            update = true;
            AppPreferences.getInstance().setLong("location_time", now);
        }
        return update;
    }

}
