/*
 * Compares the external storage state with the mounted read-write state, so a read-only mount
 * gives false.
 */
package app.news;

import android.os.Environment;

public class ExternalStorage {

    /**
     * True while external storage is mounted for reading and writing.
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
