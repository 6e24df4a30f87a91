/*
 * Keeps the news channel list in three places: the database table "g", the in-memory lists
 * defaultChannels and cachedChannels inherited from ChannelSource, and, when the table is empty,
 * resource arrays as the fallback source. saveChannels merges a newly received list with the list
 * loadChannels returns, on an io thread. New ids are tagged and parked in defaultChannels,
 * user-moved positions are carried over, and the result is sorted, renumbered and written back.
 * addRemovedChannels later hands the parked channels to a caller. cacheChannels replaces the cache
 * immediately and rewrites the table in the background.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;

import com.lantato.banews.bean.news.channel.NewsChannelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class NewsChannelStore extends ChannelSource {
    /**
     * Builds the fallback list from two parallel resource arrays, so the id array must be at least
     * as long as the name array. Each channel gets its array position as both its current and its
     * default index, userChange 0, and fix 1 only when its id is "10001".
     */
    private List<NewsChannelBean> queryChannels(Context context) {
        List<NewsChannelBean> list = new ArrayList<>();
        String[] strColChannel = context.getResources().getStringArray(R.array.channel);
        String[] strColId = context.getResources().getStringArray(R.array.channel_id);
        for (int i = 0; i < strColChannel.length; i++) {
            NewsChannelBean channelBean = new NewsChannelBean();
            channelBean.id = strColId[i];
            channelBean.name = strColChannel[i];
            channelBean.currentIndex = i;
            channelBean.defaultIndex = i;
            channelBean.userChange = 0;
            channelBean.fix = (strColId[i].equals("10001") ? 1 : 0);
            list.add(channelBean);
        }
        return list;
    }

    @Override
    public void saveChannels(final Context context, final List<NewsChannelBean> channels) {
        // An empty list returns early, leaving defaultChannels, the cache and the table untouched.
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }
        final List<String> loadedIds = new ArrayList<String>();
        final List<String> ids = new ArrayList<String>();
        // Every incoming channel is first put back at its default position. Positions the user
        // chose are reapplied further down.
        for (NewsChannelBean channelBean : channels) {
            channelBean.currentIndex = channelBean.defaultIndex;
            ids.add(channelBean.id);
        }
        // Cleared on the calling thread. The background step below refills it.
        defaultChannels.clear();
        // The whole merge runs in this OnSubscribe, which subscribeOn moves to an io thread. The
        // subscriber's methods are empty, so the caller gets no signal of completion or error.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> sub) {
                // Example: incoming ids [A, B, C] and stored ids [A, B], with B having userChange
                // 1. ids ends as [C], C is tagged 10 and parked, the preference flag is set, and B
                // takes its stored currentIndex.
                List<NewsChannelBean> myChannels = loadChannels(context);
                List<NewsChannelBean> userChannels = new ArrayList();
                boolean isAddNew = false;
                if (!CollectionUtils.isEmpty(myChannels)) {
                    for (NewsChannelBean news : myChannels) {
                        loadedIds.add(news.id);
                        if (news.userChange == 1) {
                            userChannels.add(news);
                        }
                    }
                    // What remains in ids are incoming channels that were not stored. If nothing
                    // was stored, every incoming id stays in ids and is tagged and parked, but
                    // isAddNew remains false.
                    ids.removeAll(loadedIds);
                    if (!ids.isEmpty()) {
                        isAddNew = true;
                    }
                }
                int newIdCount = ids.size();
                int channelsSize = channels.size();
                // Each incoming channel whose id is new gets tag 10 and is added to
                // defaultChannels.
                for (int i = 0; i < newIdCount; ++i) {
                    String str = ids.get(i);
                    for (int j = 0; j < channelsSize; ++j) {
                        NewsChannelBean incoming = channels.get(j);
                        if (TextUtils.equals(str, incoming.id)) {
                            incoming.tag = 10;
                            defaultChannels.add(incoming);
                        }
                    }
                }
                // Set only when a stored list existed and it lacked at least one incoming id.
                if (isAddNew) {
                    AppPreferences.getInstance().setBoolean("i_s_l_r_t", true);
                }
                int userCount = userChannels.size();
                // Channels the user moved keep their stored position and are marked userChange 1
                // in the incoming list. Stored channels missing from the incoming list are not
                // carried over.
                for (int i = 0; i < userCount; ++i) {
                    NewsChannelBean userChannel = userChannels.get(i);
                    for (int j = 0; j < channelsSize; ++j) {
                        NewsChannelBean incoming = channels.get(j);
                        if (TextUtils.equals(userChannel.id, incoming.id)) {
                            incoming.currentIndex = userChannel.currentIndex;
                            incoming.userChange = 1;
                        }
                    }
                }
                // When two channels share a position, o1 goes after o2 if o2 is fixed or
                // user-changed, and before it otherwise. When o1's position is larger, o1 goes
                // after o2.
                Collections.sort(channels, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareBeans((NewsChannelBean) o1, (NewsChannelBean) o2);
                    }

                    private int compareBeans(NewsChannelBean o1, NewsChannelBean o2) {
                        int compareResult = 0;
                        if (o1.currentIndex <= o2.currentIndex) {
                            if (o1.currentIndex == o2.currentIndex) {
                                if (o2.fix == 1 || o2.userChange == 1) {
                                    compareResult = 1;
                                } else {
                                    compareResult = -1;
                                }
                            } else {
                                compareResult = 0;
                            }
                        } else {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                });
                // Renumbers positions 0 to n-1 in sorted order so the stored indices have no gaps
                // or repeats.
                for (int i = 0; i < channels.size(); ++i) {
                    NewsChannelBean channel = channels.get(i);
                    channel.currentIndex = i;
                }
                // The cache and the table are both replaced by the merged list, and the table
                // write deletes every row first.
                cachedChannels.clear();
                cachedChannels.addAll(channels);
                DatabaseManager.getInstance().getDatabase(context).delete("g", null, null);
                DatabaseManager.getInstance().getDatabase(context).insert("g", channels);
                sub.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    @Override
    public void addRemovedChannels(List<NewsChannelBean> channels) {
        // Moves the parked new channels into the caller's list and empties the park, so each is
        // handed out once per save.
        channels.addAll(defaultChannels);
        defaultChannels.clear();
    }

    /**
     * Reads the table ordered by column "c" ascending. When rows exist, the first one with id
     * "10001" gets fix 1. An empty result falls back to the resource arrays.
     */
    @Override
    List<NewsChannelBean> createDefaultChannels(Context context) {
        List<NewsChannelBean> channels = new ArrayList<>();
        String sql = new SqlBuilder("SELECT * FROM ", "g")
                .orderBy()
                .orderByAsc("c")
                .toSql();
        channels = DatabaseManager.getInstance().getDatabase(context).query(sql, NewsChannelBean.class);
        if (!CollectionUtils.isEmpty(channels)) {
            for (int i = 0; i < channels.size(); i++) {
                NewsChannelBean channelBean = channels.get(i);
                if ("10001".equals(channelBean.id)) {
                    channelBean.fix = 1;
                    break;
                }
            }
        } else {
            channels = queryChannels(context);
        }
        return channels;
    }

    @Override
    public void cacheChannels(final Context context, final List<NewsChannelBean> channels) {
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }
        // The background write uses this copy, so adding to or removing from the caller's list
        // afterwards does not change what is stored. The beans themselves are shared with the
        // caller.
        final List<NewsChannelBean> copy = new ArrayList<>();
        copy.addAll(channels);
        cachedChannels.clear();
        cachedChannels.addAll(copy);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> sub) {
                // Runs on an io thread after the cache has already been replaced. No subscriber
                // observes the result.
                DatabaseManager.getInstance().getDatabase(context).delete("g", null, null);
                DatabaseManager.getInstance().getDatabase(context).insert("g", copy);

            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
