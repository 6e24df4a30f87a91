/*
 * Runs a SQL string through ContentSqlReader and maps the returned Cursor rows onto instances of
 * the requested class via EntityMapper.
 */
package app.news;

import android.database.Cursor;

import java.util.List;

public class ContentListQuery {
    private final ContentSqlReader reader;

    public ContentListQuery(ContentSqlReader reader) {
        this.reader = reader;
    }

    public <T> List<T> queryList(String sql, Class<T> clz) {
        List<T> list = null;
        Cursor cursor = null;
        // Any exception from the query or the mapping is ignored, so the caller gets null rather
        // than an empty list; the finally block still closes the cursor.
        try {
            cursor = reader.querySql(sql);
            list = EntityMapper.queryList(cursor, clz);
        } catch (Exception ignored) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

}
