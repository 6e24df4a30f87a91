/*
 * Shows scene notifications. show loads the bean's image with Glide and stores the bitmap in the
 * bean, or the launcher icon if loading fails. It then builds the notification through the given
 * SceneNotification and posts it under the bean's pushId. onShown is called only after a
 * successful post.
 */
package app.news;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.firebase.SceneBean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import android.support.v4.app.NotificationManagerCompat;

public class SceneNotificationManager {

    private Context context;
    /**
     * Created once, holding the application context.
     */
    private static SceneNotificationManager instance;

    private SceneNotificationManager() {
        context = BaApp.getAppContext();
    }

    public static SceneNotificationManager getInstance() {
        if (null == instance) {
            synchronized (SceneNotificationManager.class) {
                if (null == instance) {
                    instance = new SceneNotificationManager();
                }
            }
        }
        return instance;
    }

    private void loadBitmapAndNotify(final SceneNotification sceneNotification,
                                     final SceneBean bean, final int notificationId) {
        // ReferrerTracker is initialised on every call, before the image request starts.
        ReferrerTracker.initAppsFlyer(BaApp.getAppContext());
        // Glide's into() has to run on the main thread, hence subscribeOn(mainThread). onCompleted
        // fires as soon as the request is queued, so the notification is shown later from the
        // target callback, not from this Observable.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                Glide
                        .with(context).load(bean.imageUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap>
                                    transition) {
                                // loadSucess 1 makes NotificationBuilder use the full notification
                                // icon; the failure path sets 0 and gets the fallback small icon.
                                bean.largeBitmap = bitmap;
                                bean.loadSucess = 1;
                                showNotification(sceneNotification, bean, notificationId);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                bean.largeBitmap = (BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_launcher));
                                bean.loadSucess = 0;
                                showNotification(sceneNotification, bean, notificationId);
                            }
                        });
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void showNotification(SceneNotification sceneNotification, SceneBean bean, int
            notificationId) {
        // A null notification is skipped, with no post and no onShown call.
        Notification notification = sceneNotification.buildNotification(bean);
        if (null != notification) {
            try {
                NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                // Using the pushId as the id means a later notify with the same pushId replaces
                // the one already shown. Exceptions from notify are dropped, and onShown is then
                // not called.
                manager.notify(notificationId, notification);
                sceneNotification.onShown();
            } catch (Exception ignore) {
            }
        }
    }

    public void show(final SceneNotification sceneNotification, final SceneBean bean) {
        loadBitmapAndNotify(sceneNotification, bean, bean.pushId);
    }
}
