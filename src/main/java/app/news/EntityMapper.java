/*
 * Copies data between annotated Java objects and SQLite through reflection. Fields marked with
 * DataField give a column key and a DataType. toContentValues turns an object into ContentValues
 * for writes. queryList reads cursor rows back into new objects: buildColumnMap resolves each
 * column index once, then mapRow fills one instance per row. getTableNames and dropAllTables list
 * and drop the user tables.
 */
package app.news;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantato.banews.utils.annotation.DataType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体映射工具类，用于 javabean 和数据库操作类
 */
public final class EntityMapper
{

    /**
     * Holds the cursor column index and value type for one mapped field, so the column is looked
     * up once per query and not once per row.
     */
    static class ColumnInfo
    {
        public int columnIndex;
        public DataType dataType;

        ColumnInfo(int columnIndex, DataType dataType)
        {
            this.columnIndex = columnIndex;
            this.dataType = dataType;
        }
    }

    /**
     * Both are SQLite/Android bookkeeping tables (locale metadata and AUTOINCREMENT counters), so
     * they are never listed or dropped.
     */
    private static List<String> ignoredTables = Arrays.asList("android_metadata", "sqlite_sequence");

    /**
     * Reads only fields declared on the object's own class, not inherited ones. A null value, or a
     * field that can't be read, is written as 0 or "". Types other than the three handled are
     * skipped.
     */
    public static ContentValues toContentValues(Object o)
    {
        ContentValues contentValues = new ContentValues();
        Class<?> klass = o.getClass();
        for (Field field : klass.getDeclaredFields())
        {
            DataField columnInfo = field.getAnnotation(DataField.class);
            if (columnInfo != null)
            {
                String key = columnInfo.key();
                DataType dataType = columnInfo.type();
                Object value = null;
                try
                {
                    value = field.get(o);
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                // For example, a null Integer field tagged IntData is stored as 0, and a null
                // String field is stored as "".
                if (dataType == DataType.IntData)
                {
                    contentValues.put(key, value == null ? 0 : (int) value);
                } else if (dataType == DataType.LongData)
                {
                    contentValues.put(key, value == null ? 0 : (long) value);
                } else if (dataType == DataType.StringData)
                {
                    contentValues.put(key, value == null ? "" : (String) value);
                }
            }
        }
        return contentValues;
    }

    /**
     * 通过映射map属性值获取 实例
     */
    private static <T> T mapRow(Cursor cursor, Map<Field, ColumnInfo> mapperInfo, Class<T> clazz)
    {
        try
        {
            // newInstance needs an accessible no-argument constructor. If creating the instance or
            // setting a field fails, the method returns null and queryList drops that row.
            T data = clazz.newInstance();
            for (Map.Entry<Field, ColumnInfo> entry : mapperInfo.entrySet())
            {
                DataType dataType = entry.getValue().dataType;
                switch (dataType)
                {
                    case IntData:
                        entry.getKey().setInt(data, cursor.getInt(entry.getValue().columnIndex));
                        break;
                    case LongData:
                        entry.getKey().setLong(data, cursor.getLong(entry.getValue().columnIndex));
                        break;
                    case StringData:
                        entry.getKey().set(data, cursor.getString(entry.getValue().columnIndex));
                        break;
                }

            }
            return data;
        } catch (InstantiationException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过annotationClass注解类将Cursor表记录转换成List<Bean>
     */
    public static <T> List<T> queryList(Cursor cursor, Class<T> clazz)
    {
        // A null cursor gives null, while a cursor with no rows gives an empty list. Rows are read
        // from the cursor's current position with moveToNext, and the cursor is left open for the
        // caller to close.
        List<T> list = null;
        if (cursor != null)
        {
            // The field-to-column map is built once per cursor and reused for every row.
            Map<Field, ColumnInfo> columnMap = buildColumnMap(cursor, DataField.class, clazz);
            list = new ArrayList<>();
            while (cursor.moveToNext())
            {
                T data = mapRow(cursor, columnMap, clazz);
                if (data != null)
                {
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * 获取数据表列表
     */
    public static List<String> getTableNames(SQLiteDatabase db)
    {
        // Each table name sqlite_master reports is kept unless it is in ignoredTables. The result
        // is read-only.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
        List<String> tables = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext())
        {
            String tableName = cursor.getString(0);
            if (!ignoredTables.contains(tableName))
            {
                tables.add(tableName);
            }
        }
        cursor.close();
        return Collections.unmodifiableList(tables);
    }

    /**
     * 通过annotationClass注解获取Column字段
     */
    private static Map<Field, ColumnInfo> buildColumnMap(Cursor cursor, Class<? extends DataField> annotationClass, Class clazz)
    {
        // getFields returns only public fields, including inherited ones, so non-public annotated
        // fields are not filled on reads.
        Field[] fields = clazz.getFields();
        Map<Field, ColumnInfo> map = new HashMap<>();
        DataField columnInfo;
        for (Field field : fields)
        {
            columnInfo = field.getAnnotation(annotationClass);
            if (columnInfo != null)
            {
                // getColumnIndex gives -1 when the cursor has no column with that key.
                map.put(field, new ColumnInfo(cursor.getColumnIndex(columnInfo.key()), columnInfo.type()));
            }
        }
        return map;
    }


    /**
     * 清除所有表
     */
    public static void dropAllTables(SQLiteDatabase db)
    {
        List<String> tables = getTableNames(db);
        for (String tableName : tables)
        {
            // The table name is concatenated straight into the statement, one DROP per listed
            // table.
            db.execSQL(" DROP TABLE IF EXISTS " + tableName);
        }
    }


}
