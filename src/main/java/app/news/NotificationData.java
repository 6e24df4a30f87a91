package app.news;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Holds the values NotificationBuilder reads to build one scene notification; the caller fills it
 * field by field.
 */
public class NotificationData {
    public int style;
    public String title;
    public String content;
    public Intent intent;
    public Bitmap largeBitmap;
    public int loadSuccess;
    public int sceneType;
}
