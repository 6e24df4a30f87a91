/*
 * Saves a picture by fetching it through Glide's download cache on an io thread and copying the
 * cached file into FileUtils.getSavePath() as "AG_<millis>.jpg". A toast is shown on the main
 * thread when the copy succeeds. The returned Subscription lets the caller cancel the work.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;

import com.lantato.banews.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

public class GlidePhotoSaver implements PhotoSaver {

  @Override
  public Subscription saveImage(final Context context, final String url) {
    return Observable.create(new Observable.OnSubscribe<File>() {
      @Override
      public void call(Subscriber<? super File> subscriber) {
        // downloadOnly returns a future; get() below blocks the io thread until the file is cached
        // or loading fails.
        FutureTarget<File> future = Glide.with(context)
                .load(url)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
          File cacheFile = future.get();
          String path = cacheFile.getAbsolutePath();
          if (TextUtils.isEmpty(path)) {
            subscriber.onCompleted();
          } else {
            String fileName = "AG_" + System.currentTimeMillis();
            if (TextUtils.isEmpty(fileName)) {
              subscriber.onCompleted();
            } else {
              File pictureDir = new File(FileUtils.getSavePath());
              // Creates the save directory on first use; the copy below is what reports failure.
              if (!pictureDir.exists()) {
                pictureDir.mkdirs();
              }
              File saveFile = new File(pictureDir, fileName + ".jpg");
              // Only onNext shows the success toast, so an empty cache path or a failed copy
              // finishes with no message.
              if (FileUtils.copyFile(cacheFile, saveFile)) {
                subscriber.onNext(cacheFile);
              }
              subscriber.onCompleted();
            }
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
          subscriber.onError(e);
        } catch (ExecutionException e) {
          e.printStackTrace();
          subscriber.onError(e);
        }
      }
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<File>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(File file) {
        ToastUtils.showToast(R.string.save_photo_suc);
      }
    });
  }
}
