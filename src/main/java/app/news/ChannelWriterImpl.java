package app.news;

import android.content.ContentValues;

import com.lantato.banews.app.BaApp;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Runs each channel update as a fire-and-forget job on the RxJava io scheduler, so callers return
 * before the write happens. Each update writes the same values to two tables, "a" and "h",
 * matching the row whose column "a" equals the channel id.
 */
public class ChannelWriterImpl implements ChannelWriter {

    @Override
    public void updateChannelFlags(final String channelId, final int userChange, final int isOpen) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Both flag columns are written together, so a caller changing one must pass the
                // current value of the other.
                ContentValues values = new ContentValues();
                values.put("h", userChange);
                values.put("j", isOpen);
                DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).update("a", values, "a=?", new String[]{channelId});
                DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).update("h", values, "a=?", new String[]{channelId});
                // No value is emitted; completion only ends the stream after both updates.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void updateChannelTime(final String channelId, final long time) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                ContentValues values = new ContentValues();
                // Only the time column changes here; the flag columns keep their stored values.
                values.put("u", time);
                DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).update("a", values, "a=?", new String[]{channelId});
                DatabaseManager.getInstance().getDatabase(BaApp.getAppContext()).update("h", values, "a=?", new String[]{channelId});
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
