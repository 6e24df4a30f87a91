/*
 * Turns entity objects into ContentValues with EntityMapper and hands them to ContentWriter, which
 * does the provider writes. Updates and deletes go straight through to the writer.
 */
package app.news;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentListWriter {
    private final ContentWriter writer;

    public ContentListWriter(ContentWriter writer) {
        this.writer = writer;
    }

    public int updateRows(String table, ContentValues values, String where, String[] params) {
        return writer.updateRows(table, values, where, params);
    }

    public int deleteRows(String table, String where, String[] params) {
        return writer.deleteRows(table, where, params);
    }

    public <T> int insertAll(String table, List<T> list) {
        // -1 is returned when the list is null or empty, the table name is empty, or no entity
        // produced any values.
        int count = -1;
        if (list != null && list.size() != 0 && !TextUtils.isEmpty(table)) {
            List<ContentValues> resultList = new ArrayList<>();
            for (T t : list) {
                ContentValues contentValues = EntityMapper.toContentValues(t);
                // Entities that map to no columns are dropped: for a list of three with one empty
                // mapping, bulkInsert receives two rows and returns their count.
                if (contentValues.size() > 0) {
                    resultList.add(contentValues);
                }
            }
            if (resultList.size() != 0) {
                count = writer.bulkInsert(table, resultList.toArray(new ContentValues[resultList.size()]));
            }
        }
        return count;
    }

    public <T> void insertOne(String table, T t) {
        // A null entity, an empty table name or an entity with no mapped columns skips the insert
        // without any signal to the caller.
        if (t != null && !TextUtils.isEmpty(table)) {
            ContentValues contentValues = EntityMapper.toContentValues(t);
            if (contentValues.size() != 0) {
                writer.insert(table, contentValues);
            }
        }
    }
}
