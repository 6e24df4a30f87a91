// Stand-in for the agila ad SDK's ad manager (renamed AdManager2 here; com.agila.ad is not
// served): the slot and cache calls the app makes. It loads no ad: a slot resolves to null,
// preload does nothing and a cache holds nothing to clear.
package app.news;

import android.content.Context;

import com.agila.ad.cache.CacheType;

public class AdManager2 {

    private static AdManager2 instance;

    public static AdManager2 getInstance() {
        if (null == instance) {
            synchronized (AdManager2.class) {
                if (null == instance) {
                    instance = new AdManager2();
                }
            }
        }
        return instance;
    }

    public Slot getSlot(Context context, CacheType type) {
        return new Slot();
    }

    public Cache getCache(Context context, CacheType type) {
        return new Cache();
    }

    public static class Slot {

        public AdLoadResult resolve() {
            return null;
        }

        public void preload() {
        }
    }

    public static class Cache {

        public void clear() {
        }
    }
}
