/*
 * Hands out Database wrappers that send SQL reads to ContentListQuery and table writes to
 * ContentListWriter, both over the context's ContentResolver. The manager is a lazily created
 * singleton, while getDatabase builds a new wrapper, with a new reader and writer, on every call,
 * so callers hold no connection state between operations. Beans are converted to and from rows
 * inside those helper classes, not here.
 */
package app.news;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * Entry to the news database. Every read and write goes through the content provider of
 * com.lantato.banews.x, so all processes share one database.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public Database getDatabase(Context context) {
        return new Database(context.getContentResolver());
    }

    /**
     * Maps beans to rows and back through EntityMapper, by the keys of their DataField annotations.
     */
    public static class Database {
        private final ContentListQuery reader;
        private final ContentListWriter writer;

        /**
         * The wrapper keeps no state besides these two helpers, and both share the one resolver it
         * was given.
         */
        Database(ContentResolver resolver) {
            reader = new ContentListQuery(new ContentSqlReader(resolver));
            writer = new ContentListWriter(new ContentWriter(resolver));
        }

        /**
         * Returns null when the query fails.
         */
        public <T> List<T> query(String sql, Class<T> clz) {
            return reader.queryList(sql, clz);
        }

        public <T> int insert(String table, List<T> list) {
            // The returned count is whatever insertAll reports, and saveList ignores it.
            return writer.insertAll(table, list);
        }

        public <T> void insert(String table, T t) {
            writer.insertOne(table, t);
        }

        public int update(String table, ContentValues values, String where, String[] args) {
            return writer.updateRows(table, values, where, args);
        }

        public int delete(String table, String where, String[] args) {
            return writer.deleteRows(table, where, args);
        }
    }
}
