/*
 * Stores rows in one SQLite table "a" with an auto-increment id, an integer column a and a blob
 * column b, under the authority com.lantato.banews.report. Path "a" addresses the whole table and
 * "a/#" carries a number. For queries that number limits the rows returned, and for updates the
 * number 0 resets the id counter. The database is opened once in onCreate and used by every
 * operation.
 */
package com.lantato.banews.module.report.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ReportContentProvider extends ContentProvider {

   /**
    * The "/10" URI makes a query return at most 10 rows, and the "/0" URI makes update reset the
    * id counter.
    */
   public static final Uri tableUri = Uri.parse("content://com.lantato.banews.report/a");
   public static final Uri tableIdUri = Uri.parse("content://com.lantato.banews.report/a/10");
   public static final Uri resetIdUri = Uri.parse("content://com.lantato.banews.report/a/0");
   static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

   static {
      // Match code 1 is the table path and 2 is the table path followed by a number.
      uriMatcher.addURI("com.lantato.banews.report", "a", 1);
      uriMatcher.addURI("com.lantato.banews.report", "a/#", 2);
   }

   private SQLiteDatabase database;

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      // The URI is not checked; the selection alone picks rows, and a null selection deletes every
      // row.
      return database.delete("a", selection, selectionArgs);
   }

   @Override
   public String getType(Uri uri) {
      // Every URI reports the same directory MIME type.
      return "vnd.android.cursor.dir/a";
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      // Only the table URI inserts; other URIs do nothing. The URI passed in is returned
      // unchanged, not one carrying the new row id.
      if (uriMatcher.match(uri) == 1) {
         database.insert("a", null, values);
      }
      return uri;
   }

   @Override
   public boolean onCreate() {
      ReportDatabaseHelper dbHelper = new ReportDatabaseHelper(getContext());
      // The first call to getWritableDatabase creates the file and runs the helper's onCreate.
      database = dbHelper.getWritableDatabase();
      return database != null;
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      Cursor cursor;
      if (uriMatcher.match(uri) == 1) {
         cursor = database.query("a", projection, selection, selectionArgs, null, null, sortOrder, null);
      } else if (uriMatcher.match(uri) == 2) {
         long id = ContentUris.parseId(uri);
         // The last argument of query is the LIMIT, so ".../a/10" returns at most 10 rows in
         // sortOrder.
         cursor = database.query("a", projection, selection, selectionArgs, null, null, sortOrder, id + "");
      } else {
         // Any URI outside the two patterns is rejected here.
         throw new IllegalArgumentException("uri出错");
      }

      return cursor;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      int result = 0;
      if (uriMatcher.match(uri) == 1) {
         result = database.update("a", values, selection, selectionArgs);
      } else if (uriMatcher.match(uri) == 2) {
         long id = ContentUris.parseId(uri);
         // Number 0 sets the table's sqlite_sequence entry to 0, so the next inserted row gets id
         // 1 while existing rows stay; -1 is returned as a marker instead of a row count.
         if (id == 0) {
            database.execSQL("update sqlite_sequence set seq=0 where name='a';");
            result = -1;
         } else {
            // Any other number updates the rows picked by the selection, exactly as the table URI
            // does; an unmatched URI returns 0.
            result = database.update("a", values, selection, selectionArgs);
         }
      }
      return result;
   }

   static class ReportDatabaseHelper extends SQLiteOpenHelper {

      public ReportDatabaseHelper(Context context) {
         // Opens "report.db" at schema version 1.
         super(context, "report.db", null, 1);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
         // AUTOINCREMENT makes SQLite keep the sqlite_sequence entry that the reset in update
         // rewrites.
         String sql = " CREATE TABLE a(" +
               " id INTEGER PRIMARY KEY AUTOINCREMENT," +
               " a INTEGER ," +
               "b BLOB " +
               ")";
         db.execSQL(sql);
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // An upgrade drops the table with all its rows and recreates it empty.
         db.execSQL(" DROP TABLE IF EXISTS a");
         onCreate(db);
      }

   }
}
