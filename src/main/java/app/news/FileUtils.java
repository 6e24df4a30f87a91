/*
 * File helpers for external storage: creating directories, locating the save and news cache paths,
 * deleting trees, copying files and checking existence. getNewsCacheDir relies on ensureDir, so
 * both report unavailable storage, as "" and null respectively.
 */
package app.news;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Utility class dealing with File I/O
 */
public class FileUtils {

    /**
     * @param path The path to ensure existence .
     * @return The File that has ensured existence, or null if external storage is not available.
     */
    public static File ensureDir(String path) {
        File ret = null;
        // When external storage is unavailable, null is returned and nothing is created.
        if (ExternalStorage.isAvailable()) {
            ret = new File(path);
            if (!ret.exists()) {
                // The result of mkdirs is not checked, so the returned File may still point at a
                // missing directory.
                ret.mkdirs();
            }
        }
        return ret;
    }

    private final static String SAVE_DIR = "DCIM" + File.separator + "Agila";

    public static String getSavePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SAVE_DIR;
    }

    public static String getNewsCacheDir(Context context) {
        // "" is returned when the app has no external cache directory or external storage is
        // unavailable, so callers should check for an empty path.
        String result = "";
        // [SDCARD]/Android/data/[app_package_name]/cache/news
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            result = "";
        } else {
            result = cache.getAbsolutePath() + "/news";
            File newsDir = ensureDir(result);
            if (newsDir == null) {
                result = "";
            }
        }
        return result;
    }

    /**
     * @param file The file or directory to delete recursively.
     */
    public static void deleteRecursively(File file) {
        // A path that is neither a file nor a directory, for example a missing one, is left
        // untouched.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    // Children are removed first because File.delete does not remove a directory
                    // that still has entries.
                    deleteRecursively(files[i]);
                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    public static boolean copyFile(File src, File dst) {
        boolean copied = false;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            // transferTo copies the source from offset 0 for its full size straight into the
            // destination channel.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            copied = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Closing happens in finally so the streams are released even when the copy throws.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // A failed close counts as a failed copy
                return false;
            }
        }
        return copied;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String path) {
        // A null or empty path counts as absent without touching the filesystem.
        return TextUtils.isEmpty(path) ? false : new File(path).exists();
    }

}
