/*
 * Static helpers that measure and clear cached data. getCacheSize adds up the byte length of every
 * file under the app's external cache directory, recursing into subfolders, and reports totals up
 * to 100 KB as zero. clearCache wipes Glide's disk cache on an RxJava io thread and returns to the
 * caller at once, without waiting for the wipe to finish.
 */
package app.news;

import com.lantato.banews.app.BaApp;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.bumptech.glide.Glide;

/**
 * 缓存管理类
 */

public class CacheManager {

    /**
     * 遍历folder目录下的所有文件,并返回总大小,出错时返回0
     */
    private static long getFolderSize(File folder) {
        long foldersize = 0;
        try {
            // A null folder, or a null listing for something that is not a directory, throws here
            // and is caught below. Each recursive call has its own catch, so a failing subfolder
            // adds 0 while its siblings still count.
            File[] filelist = folder.listFiles();
            for (int i = 0; i < filelist.length; i++) {
                if (filelist[i].isDirectory()) {
                    foldersize += getFolderSize(filelist[i]);
                } else {
                    foldersize += filelist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            foldersize = 0;
        }
        return foldersize;
    }

    /**
     * 在io线程清除缓存
     */
    public static void clearCache() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Glide requires clearDiskCache to run off the main thread, which is why the work
                // is subscribed on Schedulers.io(). Errors reach the empty onError and are
                // dropped.
                Glide.get(BaApp.getAppContext()).clearDiskCache();
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object s) {
            }
        });
    }

    /**
     * 获取缓存信息,不大于100K按0K处理
     *
     * @return 缓存大小(字节)
     */
    public static long getCacheSize() {
        File fileDir = BaApp.getAppContext().getExternalCacheDir();
        long cacheSize = getFolderSize(fileDir);
        // 100 * 1024 = 102400 bytes, so a total of 102400 returns 0 while 102401 is returned as
        // is. A missing external cache directory also ends up as 0.
        if (cacheSize <= 100 * 1024) {
            return 0;
        }
        return cacheSize;
    }
}
