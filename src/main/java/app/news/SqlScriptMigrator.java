/*
 * Runs versioned SQL scripts from an assets folder. File names start with a number followed by
 * "_". Scripts are collected into a TreeSet ordered by that number. addScript keeps only scripts
 * newer than the version given to the constructor. migrate then runs the kept scripts in ascending
 * order and stores the highest version in the database. getLatestVersion uses the same filter with
 * no starting version to find the newest script.
 */
package app.news;

import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class SqlScriptMigrator {
    /**
     * Orders script names by their leading number. Because the TreeSet relies on this comparator,
     * two scripts with the same number count as duplicates, and only the first one added is kept.
     */
    private final Comparator<String> versionComparator = new Comparator<String>() {
        public int compare(String lhs, String rhs) {
            Integer lhsVersion = parseVersion(lhs);
            Integer rhsVersion = parseVersion(rhs);
            return lhsVersion.compareTo(rhsVersion);
        }
    };

    private final int currentVersion;

    private final SortedSet<String> scripts;

    public SqlScriptMigrator() {
        // With -1 as the current version, every script whose number parses is accepted, while
        // unparsable names (also -1) are rejected.
        this(-1);
    }

    public SqlScriptMigrator(int currentVersion) {
        this.currentVersion = currentVersion;
        scripts = new TreeSet<String>(versionComparator);
    }

    /**
     * 查看最新数据库的版本
     */
    public static int getLatestVersion(AssetManager assets, String assetsPath) throws IOException {
        // Example: assets "1_init.sql" and "3_news.sql" give 3. An empty folder gives 1.
        int version = 1;
        String[] scripts = assets.list(assetsPath);
        if (scripts.length != 0) {
            SqlScriptMigrator migrator = new SqlScriptMigrator();
            for (String script : scripts)
                migrator.addScript(script);
            version = migrator.parseVersion(migrator.getScripts().last());
        }
        return version;
    }

    /**
     * 数据库脚本迁移，用来升级和创建数据表
     */
    public static void migrate(SQLiteDatabase db, AssetManager assets, String assetsPath) throws IOException {

        String[] scripts = assets.list(assetsPath);
        if (scripts.length != 0) {
            // The database's stored version is the cutoff. A new database reports 0, so every
            // script numbered 1 or higher runs. At version 2, only scripts numbered 3 and up run.
            SqlScriptMigrator migrator = new SqlScriptMigrator(db.getVersion());
            for (String script : scripts)
                migrator.addScript(script);

            // The TreeSet yields the scripts in ascending version order, so each script runs after
            // the schema it builds on.
            for (String scriptName : migrator.getScripts()) {
                String scriptPatch = assetsPath + File.separator + scriptName;
                InputStream stream = assets.open(scriptPatch, AssetManager.ACCESS_RANDOM);
                Reader reader = new InputStreamReader(stream);
                try {
                    // Each script gets its own transaction. An SQLException skips
                    // setTransactionSuccessful, so endTransaction rolls back that script, and is
                    // passed on before the version is set, so the script runs again next time.
                    db.beginTransaction();
                    List<String> stmts = SqlStatementParser.parse(reader);
                    for (String stmt : stmts) {
                        if (!TextUtils.isEmpty(stmt.trim()))
                            db.execSQL(stmt);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    throw e;
                } finally {
                    db.endTransaction();
                }
            }

            // When no script is newer than the stored version, nothing ran and the version stays
            // as it was.
            if (migrator.getScripts().size() > 0)
                db.setVersion(migrator.parseVersion(migrator.getScripts().last()));
        }
    }

    private boolean isNewerVersion(String script) {
        return parseVersion(script) > currentVersion;
    }

    private int parseVersion(String script) {
        int version = -1;
        try {
            // Takes the text before the first "_": "12_add_index.sql" gives 12. A name with no
            // numeric prefix, such as "init.sql", gives -1.
            version = Integer.parseInt(script.split("_", 0)[0]);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    public SortedSet<String> getScripts() {
        return scripts;
    }

    public boolean addScript(String script) {
        return isNewerVersion(script) ? scripts.add(script) : false;
    }

}
