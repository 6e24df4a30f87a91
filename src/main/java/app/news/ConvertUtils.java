/*
 * Static helpers that turn timestamps, durations, counts and ratios into text using US formatting,
 * and parse text into numbers with fallbacks instead of exceptions. The only shared state is the
 * Random used for time gaps.
 */
package app.news;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Formats times, durations, counts and ratios for display and reports, and parses numbers.
 */
public class ConvertUtils {

    private static final Random random = new Random();

    /**
     * Absolute time of a millisecond timestamp, e.g. "2018-05-03 14:07".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * Time since a millisecond timestamp: "Just now" under a minute, then "5 min ago", "3 h ago",
     * and the date from one day on.
     */
    public static String formatNewTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < TimeUnit.MINUTES.toMillis(1)) {
            return "Just now";
        } else if (diff < TimeUnit.HOURS.toMillis(1)) {
            // toMinutes truncates, so a gap of 119 seconds gives "1 min ago".
            return TimeUnit.MILLISECONDS.toMinutes(diff) + " min ago";
        } else if (diff < TimeUnit.DAYS.toMillis(1)) {
            return TimeUnit.MILLISECONDS.toHours(diff) + " h ago";
        }
        // From 24 hours on only the date is shown, formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * A duration in seconds as "m:ss", or "h:mm:ss" from one hour on: "65" gives "1:05". Text that
     * is not a number of seconds is returned as it is.
     */
    public static String formatDuration(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        long total;
        try {
            total = Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return seconds;
        }
        // For example, 3725 gives h = 1, m = 125 / 60 = 2 and s = 5, printed as "1:02:05".
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * A view count: "999", "1.2K", "3.4M".
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            // One decimal is kept, so 1234 gives "1.2K" and 3400000 gives "3.4M".
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000.0);
    }

    /**
     * A ratio with two decimals, "0.60"; a negative ratio (not on screen) gives "-1".
     */
    public static String formatRatio(float ratio) {
        if (ratio < 0) {
            return "-1";
        }
        return format(ratio);
    }

    /**
     * Two decimals, "0.50".
     */
    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * A random gap of one to five minutes in milliseconds, to space out the times given to
     * appended list items.
     */
    public static long nextTimeInterval() {
        // For example, nextDouble 0.5 gives 60000 + 0.5 × 240000 = 180000 ms, or three minutes;
        // results always lie from 60000 up to, but not including, 300000.
        return TimeUnit.MINUTES.toMillis(1) + (long) (random.nextDouble() * TimeUnit.MINUTES.toMillis(4));
    }

    /**
     * Returns defValue for empty or non-numeric text and for values outside the int range, since
     * Integer.parseInt throws NumberFormatException in those cases as well.
     */
    public static int parseInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * A size in bytes sent as text; 0 when it is missing or not a number.
     */
    public static long parseSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed first, and negative numbers are passed through
            // unchanged.
            return Long.parseLong(size.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
