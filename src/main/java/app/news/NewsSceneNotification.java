/*
 * Builds the scene notification for a pushed item. It picks the target screen from the bean's
 * style, fills a NotificationData with type 1, and hands it to NotificationBuilder.
 */
package app.news;

import android.app.Notification;
import android.content.Intent;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.firebase.SceneBean;
import com.lantato.banews.module.news.ui.NewsDetailActivity;
import com.lantato.banews.module.video.ui.DetailInfoActivity;

public class NewsSceneNotification extends BaseSceneNotification {

    public NewsSceneNotification() {
        super(BaApp.getAppContext());
    }

    public int getNotificationType() {
        return 1;
    }

    @Override
    public Notification buildNotification(SceneBean sceneBean) {
        Intent intent = null;
        // Style 2 opens NewsDetailActivity with "extra.from" and "push_id". Any other style opens
        // DetailInfoActivity and passes the style itself under "notification". Both pass the item
        // id under "b" and source 3.
        if (sceneBean.style == 2) {
            intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("b", sceneBean.id);
            intent.putExtra("source", 3);
            intent.putExtra("extra.from", 0);
            intent.putExtra("push_id", sceneBean.pushId);
        } else {
            intent = new Intent(context, DetailInfoActivity.class);
            intent.putExtra("b", sceneBean.id);
            intent.putExtra("notification", sceneBean.style);
            intent.putExtra("source", 3);
        }
        // The intent is not launched directly; NotificationBuilder wraps it inside the content
        // intent it builds.
        NotificationData data = new NotificationData();
        data.sceneType = getNotificationType();
        data.title = sceneBean.title;
        data.intent = intent;
        data.content = sceneBean.content;
        data.largeBitmap = sceneBean.largeBitmap;
        data.loadSuccess = sceneBean.loadSucess;
        NotificationBuilder builder = new NotificationBuilder(context, data);
        return builder.build();
    }
}
