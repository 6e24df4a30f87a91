/*
 * Gives scene notifications a shared context field and a default onShown that does nothing, so
 * subclasses only build the notification.
 */
package app.news;

import android.content.Context;

public abstract class BaseSceneNotification implements SceneNotification {

    protected final Context context;

    public BaseSceneNotification(Context context) {
        this.context = context;
    }

    @Override
    public void onShown() {
    }
}
