/*
 * Opens the app's SQLite database, named from the package name plus ".db", at the version of the
 * highest-numbered script under the "sql" assets folder. Creating the database runs those scripts
 * through SqlScriptMigrator. An upgrade drops every table and then rebuilds from all scripts.
 */
package app.news;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * 管理 Sqlite 的 Helper
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

    private final static String DB_PREFIX = "";

    private final Context context;

    /**
     * Listing the "sql" assets can throw IOException, which is passed to the caller. An empty
     * folder gives version 1.
     */
    public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) throws IOException
    {
        this(context, DB_PREFIX+context.getPackageName() + ".db", factory, SqlScriptMigrator.getLatestVersion(context.getAssets(), "sql"));
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {

            SqlScriptMigrator.migrate(db, context.getAssets(), "sql");
        } catch (IOException e)
        {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The ignored internal tables android_metadata and sqlite_sequence survive this drop.
        EntityMapper.dropAllTables(db);
        // The migration runs the scripts above the stored version; with every table gone, all must run.
        db.setVersion(0);
        onCreate(db);
    }
}
