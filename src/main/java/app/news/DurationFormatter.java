/*
 * Formats a millisecond duration as m:ss, or h:mm:ss once it reaches an hour; for example,
 * 3,725,000 ms becomes 1:02:05 and 65,000 ms becomes 1:05.
 */
package app.news;

import java.util.Locale;

public final class DurationFormatter {

    public static String formatDuration(long ms) {
        int seconds = (int) (ms / 1000) % 60;
        int minutes = (int) (ms / 1000) / 60 % 60;
        int hours = (int) (ms / 1000) / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%1$d:%2$02d:%3$02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%1$d:%2$02d", minutes, seconds);
    }
}
