/*
 * PreferenceStore backed by one private SharedPreferences file whose name is given at
 * construction. Each method fetches that file from the stored Context on every call instead of
 * caching the handle, then reads or edits it. Every write and remove goes through apply(), which
 * updates memory right away and persists asynchronously, so a read straight after a put sees the
 * new value.
 */
package app.news;

import android.content.Context;

public class ContextPreferenceStore implements PreferenceStore {
    /**
     * Held for the whole lifetime of the store and used on every call.
     */
    private Context context;
    /**
     * Name of the SharedPreferences file; stores built with the same name share the same entries.
     */
    private String prefsName;

    public ContextPreferenceStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    @Override
    public String getString(String key, String defValue) {
        //noinspection ConstantConditions
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    /**
     * Removing an absent key leaves the file unchanged.
     */
    @Override
    public void remove(String key) {
        //noinspection ConstantConditions
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .remove(key)
                .apply();
    }

    @Override
    public void putInt(String key, int value) {
        //noinspection ConstantConditions
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
    }

    @Override
    public void putLong(String key, long value) {
        //noinspection ConstantConditions
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .apply();
    }

    /**
     * A key stored under another type makes SharedPreferences throw ClassCastException rather than
     * return the default.
     */
    @Override
    public boolean getBoolean(String key, boolean defValue) {
        //noinspection ConstantConditions
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        //noinspection ConstantConditions
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        //noinspection ConstantConditions
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        //noinspection ConstantConditions
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        //noinspection ConstantConditions
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * True only when the key is present, which a getter cannot tell apart from a stored value
     * equal to the default.
     */
    @Override
    public boolean contains(String key) {
        //noinspection ConstantConditions
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .contains(key);
    }
}
