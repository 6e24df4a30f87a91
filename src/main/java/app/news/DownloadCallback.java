/*
 * Subclasses receive a downloaded body as a file. save streams the response into dir, creating the
 * folder when it is missing, and returns the written file. The subclass then gets onSuccess with
 * that file, or handleError, which by default only logs the request URL and the exception.
 */
package app.news;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives a downloaded file, written to dir/fileName.
 */
public abstract class DownloadCallback {

    private final String dir;
    private final String fileName;

    public DownloadCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public abstract void onSuccess(boolean fromCache, File file, Request request, Response response);

    public void handleError(boolean fromCache, Call call, Response response,
                            ApiException apiException, Exception e) {
        Log.w("DownloadCallback", "download failed: " + (call == null ? "" : call.request().url()), e);
    }

    /**
     * Called from a Receiver's read, off the main thread. An IOException from mkdirs or from the
     * copy ends up as the exception passed to handleError.
     */
    File save(Response response, String requestFileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A fileName given to the constructor, when not null, takes precedence over the name
        // supplied with the request.
        File file = new File(folder, fileName != null ? fileName : requestFileName);
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1, so a 20000-byte body takes three
            // writes: 8192, 8192 and 3616.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
