package app.news;

/**
 * Key-value store contract; ContextPreferenceStore backs it with SharedPreferences.
 */
public interface PreferenceStore {

    /**
     * Type codes that PreferenceProviderClient puts into provider URIs; they must stay distinct.
     */
    public static final int TYPE_INT = 3;
    public static final int TYPE_LONG = 4;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_BOOLEAN = 1;

    String getString2(String key, String default2);

    void remove2(String key);

    void putInt2(String key, int value);

    void putLong2(String key, long value);

    boolean getBoolean2(String key, boolean default2);

    int getInt2(String key, int default2);

    long getLong2(String key, long default2);

    void putString2(String key, String value);

    void putBoolean2(String key, boolean value);

    boolean contains2(String key);
}
