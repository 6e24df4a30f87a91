/*
 * Reads and writes typed preference values through a ContentProvider rather than a local file.
 * Every call builds a URI from the store name, the key and a PreferenceStore type code. Reads
 * query that URI and take the first row's value column, falling back to the given default; writes
 * acquire a provider client, send key and value as an update and release the client. Errors during
 * writes are swallowed, so a put gives no signal of success.
 */
package app.news;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lantato.banews.utils.sharedpreferences.PreferenceProvider;

/**
 * name names the store and key the entry. Both, plus a type code, form the provider URI.
 */
class PreferenceProviderClient {
    static int getInt(Context context, String name, String key, int defaultValue) {
        Uri contentUri = PreferenceProvider.buildUri(name, key, PreferenceStore.TYPE_INT);
        // No row, or a null cursor when the provider cannot be reached, yields defaultValue; the
        // cursor is handed to CursorUtils.close on both paths.
        Cursor cur = context.getContentResolver().query(contentUri, null, null, null, null);
        int value;
        if (cur != null && cur.moveToFirst()) {
            value = cur.getInt(cur.getColumnIndex("value"));
        } else {
            value = defaultValue;
        }
        CursorUtils.close(cur);
        return value;
    }

    static long getLong(Context context, String name, String key, long defaultValue) {
        Uri contentUri = PreferenceProvider.buildUri(name, key, PreferenceStore.TYPE_LONG);
        Cursor cur = context.getContentResolver().query(contentUri, null, null, null, null);
        long value;
        if (cur != null && cur.moveToFirst()) {
            value = cur.getLong(cur.getColumnIndex("value"));
        } else {
            value = defaultValue;
        }
        CursorUtils.close(cur);
        return value;
    }

    private static ContentProviderClient acquireClient(Context context, Uri contentUri) {
        // Null when no provider is registered for the URI's authority; the callers then skip the
        // write.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(contentUri);
        if (client == null) {
            return null;
        }
        return client;
    }

    static String getString(Context context, String name, String key, String defaultValue) {
        Uri contentUri = PreferenceProvider.buildUri(name, key, PreferenceStore.TYPE_STRING);
        Cursor cur = context.getContentResolver().query(contentUri, null, null, null, null);
        String value;
        if (cur != null && cur.moveToFirst()) {
            value = cur.getString(cur.getColumnIndex("value"));
        } else {
            value = defaultValue;
        }
        CursorUtils.close(cur);
        return value;
    }

    /**
     * Releases the client in finally whatever update does, so each client acquired by a put is
     * released exactly once; any exception from update is discarded.
     */
    private static void updateValues(Uri contentUri, ContentProviderClient client, ContentValues cv) {
        try {
            client.update(contentUri, cv, null, null);
        } catch (Exception e) {
        } finally {
            client.release();
        }
    }

    static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        Uri contentUri = PreferenceProvider.buildUri(name, key, PreferenceStore.TYPE_BOOLEAN);
        // Booleans travel as integers: true maps to 1 and false to 0, so the default goes through
        // the same encoding.
        int default_ = defaultValue ? 1 : 0;
        Cursor cur = context.getContentResolver().query(contentUri, null, null, null, null);
        int value;
        if (cur != null && cur.moveToFirst()) {
            value = cur.getInt(cur.getColumnIndex("value"));
        } else {
            value = default_;
        }
        CursorUtils.close(cur);
        // Only 1 reads as true; 0 or any other stored number reads as false, so a stored 2 returns
        // false.
        return value == 1 ? true : false;
    }

    static void putInt(Context context, String name, String key, int value) {
        Uri contentUri = PreferenceProvider.buildUri(name, key, PreferenceStore.TYPE_INT);
        ContentProviderClient client = acquireClient(context, contentUri);
        // With no client the value is silently not written.
        if (client != null) {
            ContentValues cv = new ContentValues();
            // The key is sent both in the URI and in the values.
            cv.put("key", key);
            cv.put("value", value);
            updateValues(contentUri, client, cv);
        }
    }

    static void putLong(Context context, String name, String key, long value) {
        Uri contentUri = PreferenceProvider.buildUri(name, key, PreferenceStore.TYPE_LONG);
        ContentProviderClient client = acquireClient(context, contentUri);
        if (client != null) {
            ContentValues cv = new ContentValues();
            cv.put("key", key);
            cv.put("value", value);
            updateValues(contentUri, client, cv);
        }
    }

    static void putString(Context context, String name, String key, String value) {
        Uri contentUri = PreferenceProvider.buildUri(name, key, PreferenceStore.TYPE_STRING);
        ContentProviderClient client = acquireClient(context, contentUri);
        if (client != null) {
            ContentValues cv = new ContentValues();
            cv.put("key", key);
            cv.put("value", value);
            updateValues(contentUri, client, cv);
        }
    }

    static void putBoolean(Context context, String name, String key, boolean value) {
        Uri contentUri = PreferenceProvider.buildUri(name, key, PreferenceStore.TYPE_BOOLEAN);
        ContentProviderClient client = acquireClient(context, contentUri);
        if (client != null) {
            ContentValues cv = new ContentValues();
            cv.put("key", key);
            // Unlike getBoolean, the value is put as a Java boolean; the provider decides how it
            // is stored.
            cv.put("value", value);
            updateValues(contentUri, client, cv);
        }
    }
}
