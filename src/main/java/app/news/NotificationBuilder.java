/*
 * Turns a NotificationData into a notification. Tapping it opens SceneEmptyActivity, which carries
 * the real target intent under "real_intent" plus the scene type. build returns null when data is
 * null or the style check fails, and SceneNotificationManager posts nothing for null.
 */
package app.news;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.lantato.banews.R;
import com.lantato.banews.module.scene.activity.SceneEmptyActivity;
import android.support.v4.app.NotificationCompat;

public class NotificationBuilder {

    private final Context context;
    private final NotificationData data;

    public NotificationBuilder(Context context, NotificationData data) {
        this.data = data;
        this.context = context;
    }

    private PendingIntent buildContentIntent() {
        Intent intent = new Intent(context, SceneEmptyActivity.class);
        // A fresh action per call makes each intent unequal to earlier ones. With request code 0,
        // FLAG_CANCEL_CURRENT therefore cancels none of the pending intents held by earlier
        // notifications.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("real_intent", data.intent);
        // -1 means no scene type, and the extra is then left out.
        if (data.sceneType != -1) {
            intent.putExtra("scene_type", data.sceneType);
        }
        return PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification build() {
        if (data != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // 2 is the maximum priority and -1 turns on all default sound, vibration and lights;
            // auto-cancel removes the notification when it is tapped.
            builder.setPriority(2);
            builder.setDefaults(-1);
            builder.setAutoCancel(true);
            if (!TextUtils.isEmpty(data.title)) {
                builder.setContentTitle(data.title);
                builder.setTicker(data.title);
            }
            // The content is set both as the short text and as BigTextStyle, so the expanded
            // notification shows it in full.
            if (!TextUtils.isEmpty(data.content)) {
                builder.setContentText(data.content);
                NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
                textStyle.bigText(data.content);
                builder.setStyle(textStyle);
            }
            // 根据不同系统版本，small图片不同
            if (2 == ConstantHelper.getFixedValue(data.style)) {
                // With a loaded image, API 21 and up use notification with an accent color, and
                // older versions use notification_small. When the image failed to load,
                // notification_small_icon is used.
                if (data.loadSuccess == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.setColor(0xFF8000);
                        builder.setSmallIcon(R.drawable.notification);
                    } else {
                        builder.setSmallIcon(R.drawable.notification_small);
                    }
                }else {
                        builder.setSmallIcon(R.drawable.notification_small_icon);
                }
                builder.setContentIntent(buildContentIntent());
                builder.setLargeIcon(data.largeBitmap);
                return builder.build();
            }
        }
        return null;
    }
}
