/*
 * Closes cursors without null or state checks at the call site, so a finally block can call it
 * unconditionally.
 */
package app.news;

import android.database.Cursor;

public class CursorUtils {

    /**
     * Closes the cursor; a null or closed cursor is left alone.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
