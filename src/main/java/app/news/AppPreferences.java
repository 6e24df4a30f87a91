/*
 * Process-wide access to the private SharedPreferences file "preferences". init stores a Context,
 * getInstance lazily builds the single instance from it and throws NullPointerException if init
 * has not run, and every getter and setter then goes through the one static prefs handle. Setters
 * use apply(), so later reads see a value at once while the disk write happens in the background.
 */
package app.news;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储 APP 的配置信息
 */
public class AppPreferences {

    private static AppPreferences instance;
    /**
     * Static and filled only once, so a later instance or an init with another Context keeps the
     * file opened first.
     */
    private static SharedPreferences prefs;
    private static Context appContext;

    private AppPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        }
    }

    /**
     * 初始化，使用 getInstance 之前必须先调用
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        appContext = context;
    }

    public static AppPreferences getInstance() {
        if (appContext == null) {
            throw new NullPointerException("未初始化 init");
        }
        // Built on the first call only; later calls return the same object even if init is called
        // again.
        if (instance == null) {
            instance = new AppPreferences(appContext);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        //noinspection ConstantConditions
        return prefs.getInt(key, defValue);
    }

    public long getLongOrNegOne(String key) {
        //noinspection ConstantConditions
        return prefs.getLong(key, -1);
    }

    public long getLong(String key, long defValue) {
        //noinspection ConstantConditions
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        //noinspection ConstantConditions
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        //noinspection ConstantConditions
        return prefs.getBoolean(key, defValue);
    }

    public void setInt(String key, int val) {
        prefs.edit().putInt(key, val).apply();
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setString(String key, String val) {
        prefs.edit().putString(key, val).apply();
    }

    public void setBoolean(String key, boolean val) {
        prefs.edit().putBoolean(key, val).apply();
    }

    public boolean getBooleanOrFalse(String key) {
        return getBoolean(key, false);
    }
}
