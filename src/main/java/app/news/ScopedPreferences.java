/*
 * Binds a Context and a store name once and forwards each typed get and put to
 * PreferenceProviderClient with that name, so two instances with the same name read and write the
 * same provider-backed entries. Its methods and the two-argument constructor are package-private.
 */
package app.news;

import android.content.Context;

public class ScopedPreferences {
    Context context;
    String name;

    /**
     * Leaves both fields null; instances that can forward calls come from the two-argument
     * constructor.
     */
    private ScopedPreferences() {
    }

    ScopedPreferences(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    String getString(String key, String defaultValue) {
        return PreferenceProviderClient.getString(context, name, key, defaultValue);
    }

    void putInt(String key, int value) {
        PreferenceProviderClient.putInt(context, name, key, value);
    }

    void putLong(String key, long value) {
        PreferenceProviderClient.putLong(context, name, key, value);
    }

    boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceProviderClient.getBoolean(context, name, key, defaultValue);
    }

    int getInt(String key, int defaultValue) {
        return PreferenceProviderClient.getInt(context, name, key, defaultValue);
    }

    long getLong(String key, long defaultValue) {
        return PreferenceProviderClient.getLong(context, name, key, defaultValue);
    }

    void putString(String key, String value) {
        PreferenceProviderClient.putString(context, name, key, value);
    }

    void putBoolean(String key, boolean value) {
        PreferenceProviderClient.putBoolean(context, name, key, value);
    }
}
