/*
 * Static facade over a ScopedPreferences store named "news". init must run first; the first access
 * builds the store from that Context and every later call reuses it, so calling init again
 * afterwards does not switch stores. Each call forwards to the provider-backed store, with
 * convenience defaults of empty string, false and -1.
 */
package app.news;

import android.content.Context;

public class NewsPreferences {
    private static ScopedPreferences newsPrefs = null;
    private static Context appContext = null;

    public static void init(Context context) {
        appContext = context;
    }

    public static int getInt(String key, int defaultValue) {
        return getNewsPrefs().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getNewsPrefs().getLong(key, defaultValue);
    }

    private static ScopedPreferences getNewsPrefs() {
        if (appContext == null) {
            // Thrown from every getter and putter when init has not been called.
            throw new NullPointerException("未进行初始化");
        }

        if (newsPrefs == null) {
            newsPrefs = new ScopedPreferences(appContext, "news");
        }

        return newsPrefs;
    }

    public static String getString(String key) {
        return getNewsPrefs().getString(key, "");
    }

    public static String getStringOrDefault(String key, String def) {
        return getNewsPrefs().getString(key, def);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getNewsPrefs().getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getNewsPrefs().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getNewsPrefs().putLong(key, value);
    }

    public static void putString(String key, String value) {
        getNewsPrefs().putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        getNewsPrefs().putBoolean(key, value);
    }

    public static boolean getBooleanOrFalse(String key) {
        return getNewsPrefs().getBoolean(key, false);
    }

    /**
     * -1 is the absent marker here, so a stored -1 looks the same as a missing key.
     */
    public static long getLongOrNegOne(String key) {
        return getNewsPrefs().getLong(key, -1);
    }
}
