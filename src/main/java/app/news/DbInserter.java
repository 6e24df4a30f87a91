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
        ContentValues ivs = values != null ? new ContentValues(values) : new ContentValues();
        String tb = UriTableResolver.getTableName(uri);
        // replace() removes any row clashing on a unique key and then inserts. It returns the new
        // row ID, or -1 on error.
        long ri = databaseHelper.getWritableDatabase().replace(tb, null, ivs);
        if (ri == -1)
        {
            return -1;
        } else
        {
            return ri;
        }
    }
}
