/*
 * Pins the text ConvertUtils produces. Seconds become m:ss or h:mm:ss, and text already in that
 * form passes through. Counts above 999 get K or M with one decimal, and ratios get two decimals
 * with -1 left as is. A bad integer falls back to the given default, and relative times move from
 * "Just now" to minutes, then hours, then a date.
 */
package app.news;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** Durations, counts, ratios and relative times as the lists show and report them. */
@RunWith(RobolectricTestRunner.class)
public class ConvertUtilsTest {

    @Test
    public void formatsDurationsCountsAndRatios() {
        assertEquals("1:05", ConvertUtils.formatDuration("65"));
        assertEquals("1:02:05", ConvertUtils.formatDuration("3725"));
        assertEquals("03:10", ConvertUtils.formatDuration("03:10"));
        assertEquals("999", ConvertUtils.formatCount(999));
        assertEquals("1.2K", ConvertUtils.formatCount(1234));
        assertEquals("1.5M", ConvertUtils.formatCount(1500000));
        assertEquals("0.60", ConvertUtils.formatRatio(0.6f));
        assertEquals("-1", ConvertUtils.formatRatio(-1));
        assertEquals(-1, ConvertUtils.parseInt("x", -1));
    }

    @Test
    public void formatsTimeSinceByMinutesHoursThenDate() {
        long now = System.currentTimeMillis();
        assertEquals("Just now", ConvertUtils.formatNewTime(now - 1000));
        // The extra second keeps the value clear of the 5-minute boundary as time passes during
        // the call.
        assertEquals("5 min ago", ConvertUtils.formatNewTime(now - TimeUnit.MINUTES.toMillis(5) - 1000));
        assertEquals("3 h ago", ConvertUtils.formatNewTime(now - TimeUnit.HOURS.toMillis(3) - 1000));
        // For two days back only the length, 10 characters, is checked, since the date text
        // depends on the current day.
        assertEquals(10, ConvertUtils.formatNewTime(now - TimeUnit.DAYS.toMillis(2)).length());
    }
}
