/*
 * Hands out one shared ChannelDataSource per page flag from a lazily created singleton.
 * getChannelSource builds the store for flag 1 or 2 on first request, caches it, and returns that
 * same object on later calls.
 */
package app.news;

import java.util.HashMap;
import java.util.Map;

public class ChannelDataFactory {

    private static ChannelDataFactory instance;

    private Map<Integer, ChannelDataSource> cache;


    private ChannelDataFactory() {
        cache = new HashMap<>();
    }

    public static ChannelDataFactory getInstance() {
        if (instance == null) {
            synchronized (ChannelDataFactory.class) {
                if (instance == null) {
                    instance = new ChannelDataFactory();
                }
            }
        }
        return instance;
    }


    /**
     * Unknown flags throw before anything is put in the cache, so a failed lookup leaves the cache
     * unchanged; for example, asking for flag 2 twice yields the same VideoChannelStore both
     * times.
     */
    public ChannelDataSource getChannelSource(int pageFlag) {
        ChannelDataSource source = cache.get(pageFlag);
        if (source == null) {
            switch (pageFlag) {
                case 1:
                    source = new NewsChannelStore();
                    break;
                case 2:
                    source = new VideoChannelStore();
                    break;
                default:
                    throw new IllegalStateException("不支持的数据类型");
            }
            cache.put(pageFlag, source);
        }

        return source;
    }

}
