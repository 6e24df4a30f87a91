/*
 * Keeps one static flag, on until setEnabled changes it.
 */
package app.news;

/**
 * The app's log switch, set once at start.
 */
public class AppLogger {

    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        AppLogger.enabled = enabled;
    }
}
