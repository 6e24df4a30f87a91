/*
 * Serves single preference entries to other processes through a Uri that holds the file name, the
 * key and the type code. buildUri composes that Uri. query and update each open a fresh
 * ContextPreferenceStore on the first segment and branch on the third. The provider keeps no state
 * between calls. insert and delete are refused.
 */
package com.lantato.banews.utils.sharedpreferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

import app.news.ContextPreferenceStore;
import app.news.PreferenceStore;

/**
 * Shares SharedPreferences across processes. The Uri "content://authority/name/key/type" names the
 * preferences file, the entry and its PreferenceStore type code.
 */
public class PreferenceProvider extends ContentProvider {

    private static final String AUTHORITY = "com.lantato.banews.preference";

    private static final String COLUMN_VALUE = "value";

    public static Uri buildUri(String name, String key, int type) {
        return new Uri.Builder()
                .scheme("content")
                .authority(AUTHORITY)
                .appendPath(name)
                .appendPath(key)
                .appendPath(String.valueOf(type))
                .build();
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare; a store is opened for each request.
        return true;
    }

    /**
     * Returns one row with the column "value", or null when the entry is not stored. Booleans come
     * back as 1 or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> paths = uri.getPathSegments();
        PreferenceStore store = new ContextPreferenceStore(getContext(), paths.get(0));
        String key = paths.get(1);
        // Returning null for a missing key lets the caller tell it apart from a stored 0, false or
        // empty value.
        if (!store.contains(key)) {
            return null;
        }
        Object value;
        // A third segment that is not a number throws NumberFormatException; an unknown type code
        // is read as a string.
        switch (Integer.parseInt(paths.get(2))) {
            case PreferenceStore.TYPE_INT:
                value = store.getInt(key, 0);
                break;
            case PreferenceStore.TYPE_LONG:
                value = store.getLong(key, 0);
                break;
            case PreferenceStore.TYPE_BOOLEAN:
                value = store.getBoolean(key, false) ? 1 : 0;
                break;
            default:
                value = store.getString(key, null);
                break;
        }
        // The capacity of 1 matches the single row added.
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_VALUE}, 1);
        cursor.addRow(new Object[]{value});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    /**
     * Stores the "value" of the values under the Uri's entry; returns 1.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> paths = uri.getPathSegments();
        PreferenceStore store = new ContextPreferenceStore(getContext(), paths.get(0));
        String key = paths.get(1);
        // The same type code picks the ContentValues getter; unknown codes store a string.
        switch (Integer.parseInt(paths.get(2))) {
            case PreferenceStore.TYPE_INT:
                store.putInt(key, values.getAsInteger(COLUMN_VALUE));
                break;
            case PreferenceStore.TYPE_LONG:
                store.putLong(key, values.getAsLong(COLUMN_VALUE));
                break;
            case PreferenceStore.TYPE_BOOLEAN:
                store.putBoolean(key, values.getAsBoolean(COLUMN_VALUE));
                break;
            default:
                store.putString(key, values.getAsString(COLUMN_VALUE));
                break;
        }
        // Always 1, whether or not the stored value changed.
        return 1;
    }
}
