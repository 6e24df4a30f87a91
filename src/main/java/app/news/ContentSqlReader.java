package app.news;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class ContentSqlReader {
    private final ContentResolver resolver;

    public ContentSqlReader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Every query goes to the same provider authority, with the SQL carried, encoded, in the sql
     * query parameter.
     */
    private Uri buildSqlUri(String sql) {
        return Uri.parse("content://com.lantato.banews.x/?sql=" + Uri.encode(sql));
    }

    /**
     * The caller owns the returned cursor and must close it; it may be null.
     */
    protected Cursor querySql(String sql) {
        Uri uri = buildSqlUri(sql);
        return resolver.query(uri, null, null, null, null);
    }
}
