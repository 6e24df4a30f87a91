package app.news;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    /**
     * Scales given bitmap into the required dimensions
     *
     * @param inBitmap     The Bitmap.
     * @param w            Width to be scaled to.
     * @param h            Height to be scaled to.
     * @param shouldRecycle Whether the provided Bitmap be recycled or not.
     * @return The scaled Bitmap, or null if the provided Bitmap is null.
     */
    public static Bitmap scaleBitmap(Bitmap inBitmap, int w, int h, boolean shouldRecycle) {
        // Each axis is scaled independently, so aspect ratio is not kept: 200x100 to 100x100 gives
        // rx 0.5 and ry 1.0.
        Bitmap result = null;
        if (inBitmap == null) {
            result = null;
        } else {
            int ow = inBitmap.getWidth();
            int oh = inBitmap.getHeight();
            if ((ow == w) && (oh == h)) {
                // A same-size request returns the input itself, which is then never recycled.
                result = inBitmap;
            } else {
                float rx = ((float) w) / ow;
                float ry = ((float) h) / oh;
                Matrix m = new Matrix();
                m.postScale(rx, ry);

                result = Bitmap.createBitmap(inBitmap, 0, 0, ow, oh, m, true);

                if (shouldRecycle) {
                    // Recycles only when createBitmap returned a new object; otherwise the
                    // returned bitmap itself would be recycled.
                    if (inBitmap != result) {
                        inBitmap.recycle();

                    }
                }
            }
        }
        return result;
    }
}
