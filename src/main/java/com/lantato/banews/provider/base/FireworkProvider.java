/*
 * Exposes one database over ContentProvider calls. onCreate opens DatabaseHelper and wraps it in a
 * DbInserter, which handles every insert and reports -1 for a row not written. query either runs
 * raw SQL carried in the Uri or queries the table that UriTableResolver maps from the Uri. update
 * and delete always use the table mapping. bulkInsert batches rows in one transaction.
 */
package com.lantato.banews.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.IOException;

import app.news.DatabaseHelper;
import app.news.DbInserter;
import app.news.UriTableResolver;

/**
 * Serves the tables of DatabaseHelper's database. "content://authority/table" addresses a table,
 * "content://authority/?sql=SELECT ..." runs a raw query.
 */
public class FireworkProvider extends ContentProvider {

    private DatabaseHelper databaseHelper;

    private DbInserter inserter;

    @Override
    public boolean onCreate() {
        try {
            // If this throws, onCreate returns false and the fields stay null.
            databaseHelper = new DatabaseHelper(getContext(), null);
        } catch (IOException e) {
            return false;
        }
        inserter = new DbInserter(databaseHelper);
        return true;
    }

    /**
     * ContentSqlReader appends the SQL to the Uri encoded, so it is decoded here.
     */
    private String getSql(Uri uri) {
        // Works on the encoded query and decodes the part after "sql=". For example,
        // "sql=SELECT%20*%20FROM%20t" gives "SELECT * FROM t".
        String query = uri.getEncodedQuery();
        if (query != null && query.startsWith("sql=")) {
            return Uri.decode(query.substring("sql=".length()));
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String sql = getSql(uri);
        if (sql != null) {
            // selectionArgs bind the raw SQL's placeholders; projection, selection and sortOrder
            // are not used on this path.
            return db.rawQuery(sql, selectionArgs);
        }
        return db.query(UriTableResolver.getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = inserter.insert(uri, values);
        // A failed insert (-1) returns null instead of a row Uri.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * Inserts all rows in one transaction and returns the number inserted. With allowYield=true
     * other threads may use the database between rows.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // A missing or non-"true" parameter gives false, so yielding is opt-in.
        boolean allowYield = Boolean.parseBoolean(uri.getQueryParameter("allowYield"));
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // A failed row does not stop the batch; it is just not counted. For example, 5
                // values with one -1 return 4.
                if (inserter.insert(uri, value) != -1) {
                    count++;
                }
                if (allowYield) {
                    db.yieldIfContendedSafely();
                }
            }
            // Reached only when no row threw. An exception skips it, so endTransaction rolls back
            // every row of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return databaseHelper.getWritableDatabase().update(UriTableResolver.getTableName(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return databaseHelper.getWritableDatabase().delete(UriTableResolver.getTableName(uri), selection, selectionArgs);
    }
}
