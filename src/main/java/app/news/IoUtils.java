/*
 * A close helper for cleanup code. An IOException from close is printed to standard error and
 * dropped, while runtime exceptions still propagate.
 */
package app.news;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes without throwing; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
