/*
 * Lazily created singleton over the splash ad table "l". It reads the rows whose column "d"
 * exceeds column "c", increments an ad's "c" count on the bean and on the row whose column "a"
 * matches the ad's id, and deletes all rows.
 */
package app.news;

import android.content.ContentValues;
import android.content.Context;

import com.lantato.banews.bean.splash.ad.SplashAdBean;

import java.util.List;

public class SplashAdStore {
    private static SplashAdStore instance;

    private SplashAdStore() {

    }

    public static SplashAdStore getInstance() {
        if (instance == null) {
            instance = new SplashAdStore();
        }
        return instance;
    }

    public List<SplashAdBean> queryAds(Context context) {
        String sql = new SqlBuilder("SELECT * FROM ", "l")
                .where()
                .compareColumns("d", ">", "c")
                .toSql();
        List<SplashAdBean> list = DatabaseManager.getInstance().getDatabase(context).query(sql, SplashAdBean.class);
        return list;
    }

    public void incrementCount(Context context, SplashAdBean item) {
        // A null item is ignored. Example: count 2 becomes 3 on both the bean and the row. Once
        // "c" is no longer below "d", queryAds stops returning that ad.
        if (item != null) {
            int count = item.count;
            count += 1;
            item.count = count;
            ContentValues values = new ContentValues();
            values.put("c", count);
            DatabaseManager.getInstance().getDatabase(context).update("l", values, "a=?", new String[]{item.id});
        }
    }

    public void clearAds(Context context) {
        DatabaseManager.getInstance().getDatabase(context).delete("l", null, null);
    }
}
