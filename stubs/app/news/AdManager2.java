// Stand-in for the agila ad SDK's ad manager (renamed AdManager2 here; com.agila.ad is not
// served): the slot and cache calls the app makes. It loads no ad: a slot resolves to null
// unless a test handed it one, preload only counts the calls and a cache holds nothing to clear.
package app.news;

import android.content.Context;

import com.agila.ad.cache.CacheType;

import java.util.HashMap;
import java.util.Map;

public class AdManager2 {

    private static AdManager2 instance;
    private final Map<CacheType, Slot> slots = new HashMap<>();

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

    public synchronized Slot getSlot(Context context, CacheType type) {
        if (!slots.containsKey(type)) {
            slots.put(type, new Slot());
        }
        return slots.get(type);
    }

    public Cache getCache(Context context, CacheType type) {
        return new Cache();
    }

    public static class Slot {
        private AdLoadResult ad;
        private int preloads;

        /** Only a test calls this: the next resolve hands out this ad, once. */
        public void setAd(AdLoadResult ad) {
            this.ad = ad;
        }

        public AdLoadResult resolve() {
            AdLoadResult resolved = ad;
            ad = null;
            return resolved;
        }

        public void preload() {
            preloads++;
        }

        public int getPreloads() {
            return preloads;
        }
    }

    public static class Cache {

        public void clear() {
        }
    }
}
