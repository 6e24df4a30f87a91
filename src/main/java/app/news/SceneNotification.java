/*
 * Contract for building a scene notification from a SceneBean and reacting once it is shown.
 */
package app.news;

import android.app.Notification;

import com.lantato.banews.bean.firebase.SceneBean;

public interface SceneNotification {
    void onShown();
    Notification buildNotification(SceneBean sceneBean);
}
