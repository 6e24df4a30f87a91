/*
 * Typed key-value store contract with put, get-with-default, remove and contains. The four TYPE
 * constants are the type codes PreferenceProviderClient puts into provider URIs.
 */
package app.news;

public interface PreferenceStore {

    /**
     * Changing a code alters every URI built with it.
     */
    public static final int TYPE_INT = 3;
    public static final int TYPE_LONG = 4;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_BOOLEAN = 1;

    String getString(String key, String defaultValue);

    void remove(String key);

    void putInt(String key, int value);

    void putLong(String key, long value);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    boolean contains(String key);
}
