/*
 * Writes a row into the table that UriTableResolver derives from a content URI, using the helper's
 * writable database.
 */
package app.news;

import android.content.ContentValues;
import android.net.Uri;

public class DbInserter
{

    private final DatabaseHelper databaseHelper;

    public DbInserter(DatabaseHelper databaseHelper)
    {
        this.databaseHelper = databaseHelper;
    }


    public long insert(Uri uri, ContentValues values)
    {
        // Null values become an empty row, so replace still gets a ContentValues object.
        ContentValues rowValues = values != null ? new ContentValues(values) : new ContentValues();
        String table = UriTableResolver.getTableName(uri);
        // replace inserts the row, or first deletes a row that conflicts on a unique key. It
        // returns the new row id, or -1 on error.
        long rowId = databaseHelper.getWritableDatabase().replace(table, null, rowValues);
        if (rowId == -1)
        {
            return -1;
        } else
        {
            return rowId;
        }
    }
}
