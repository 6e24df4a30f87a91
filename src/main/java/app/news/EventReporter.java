/*
 * Stores analytics events as serialized rows through a content provider and uploads them in rounds
 * while reporting is on. report adds common fields and saves a row. enable turns reporting on and
 * starts uploadEvents, which reads every row, merges entries by stored id and posts one JSON
 * batch. On success it deletes rows up to the last id read and calls itself again, until the table
 * is empty or a post fails. reportNow posts a single event at once and saves it through report
 * only when the post fails.
 */
package app.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lantato.banews.bean.report.Event;
import com.lantato.banews.bean.report.EventBean;
import com.lantato.banews.module.report.provider.ReportContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

/**
 * 上报到本地数据库的Event
 */
public class EventReporter {
    /**
     * Built from the first context passed to getInstance; contexts passed in later calls are
     * ignored.
     */
    private static volatile EventReporter instance;
    private Context context;
    /**
     * Gates uploadEvents: enable sets it and disable clears it. Each upload round checks it again
     * before starting, so disable ends the loop after the round in flight.
     */
    private boolean reporting = false; // 标志是否处于上报数据状态

    private EventReporter(Context context) {

        this.context = context;
    }

    public static EventReporter getInstance(Context context) {
        if (null == instance) {
            synchronized (EventReporter.class) {
                if (null == instance) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Serializes the event and inserts it on an io thread, with the id in column "a" and the bytes
     * in column "b". If serialization yields null nothing is stored, and insert errors reach the
     * empty onError and are dropped.
     */
    private void saveEvent(final Event body, String id) {
        final byte[] bytes = ObjectSerializer.serialize(body);
        if (null != bytes) {
            final ContentValues values = new ContentValues();
            values.put("a", id);
            values.put("b", bytes);
            Observable
                    .create(new Observable.OnSubscribe<Integer>() {
                        @Override
                        public void call(Subscriber<? super Integer> subscriber) {
                            context.getContentResolver().insert(ReportContentProvider.tableUri, values);
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Integer integer) {
                        }
                    });
        }

    }

    /**
     * One upload round. It runs only with a network and with reporting on. The query, merge and
     * JSON building happen on an io thread, and the post starts from the main thread.
     */
    private void uploadEvents() {
        if (NetworkUtils.isNetworkAvailable(context) && reporting) {
            Observable
                    .create(new Observable.OnSubscribe<String[]>() {
                        @Override
                        public void call(final Subscriber<? super String[]> subscriber) {
                            Cursor cursor = context.getContentResolver().query(ReportContentProvider
                                    .tableIdUri, null, null, null, null);
                            // A null cursor emits nothing, so no post follows and the loop stops
                            // until the next enable.
                            if (null != cursor) {
                                int count = cursor.getCount();
                                // An empty table ends the loop: the cursor is closed, an update is
                                // sent to resetIdUri, and no value is emitted.
                                if (count == 0) {
                                    cursor.close();
                                    context.getContentResolver().update(ReportContentProvider.resetIdUri, null, null, null);
                                } else {
                                    EventBean eventBeans = new EventBean();
                                    eventBeans.mList = new ArrayList<>();
                                    long endPoint = 0;
                                    Map<String, List<Map<String, String>>> map = new HashMap<>();
                                    for (int i = 0; i < count; i++) {
                                        cursor.moveToPosition(i);
                                        String id = cursor.getString(cursor.getColumnIndexOrThrow("a"));
                                        // Rows sharing an id are merged into one list. Two rows
                                        // for id X holding one and two entries give the batch a
                                        // single Event X with three entries.
                                        List<Map<String, String>> list = map.get(id);
                                        if (null == list) {
                                            list = new ArrayList<>();
                                        }
                                        byte[] bytes = cursor.getBlob(cursor.getColumnIndexOrThrow("b"));
                                        Event body = (Event) ObjectSerializer.deserialize(bytes);

                                        // 无法反序列化的记录直接删除
                                        if (null == body) {
                                            long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                                            context.getContentResolver().delete(ReportContentProvider.tableUri, "id=?",
                                                    new String[]{rowId + ""});
                                        } else {
                                            list.addAll(body.mList);
                                            map.put(id, list);
                                            // Each readable row moves endPoint to its id. With rows
                                            // 5, 6 and 7 all readable, endPoint is 7 and a successful
                                            // post deletes ids up to 7. If the final row is
                                            // unreadable, it is already deleted and endPoint stays 6.
                                            endPoint = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                                        }
                                    }
                                    cursor.close();
                                    // The entries come from a HashMap, so the order of Events in
                                    // the batch is not fixed.
                                    Set<Map.Entry<String, List<Map<String, String>>>> entries = map.entrySet();
                                    for (Map.Entry<String,List<Map<String, String>>> entry : entries) {
                                        Event even = new Event();
                                        even.id = entry.getKey();
                                        even.mList = entry.getValue();
                                        eventBeans.mList.add(even);
                                    }

                                    // When every row was unreadable, all of them were deleted
                                    // above and an empty JSON is passed on. onNext then starts a
                                    // new round, which, with no new rows, finds count 0 and stops.
                                    // Example: two unreadable rows emit {"0", ""}.
                                    if (eventBeans.mList.isEmpty()) {
                                        subscriber.onNext(new String[]{"" + endPoint, ""});
                                        subscriber.onCompleted();
                                    } else {
                                        String json = new JsonHelper<EventBean>().toJson(eventBeans);
                                        subscriber.onNext(new String[]{"" + endPoint, json});
                                        subscriber.onCompleted();
                                    }
                                }
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String[]>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(final String[] args) {
                            // args[0] is endPoint as a string and args[1] is the JSON batch.
                            String json = args[1];
                            if (TextUtils.isEmpty(json)) {
                                uploadEvents();
                            } else {
                                // Only success is handled. It deletes ids up to endPoint, which
                                // keeps any row inserted after the query with a higher id, and
                                // then starts the next round. A failed post leaves every row in
                                // place and ends the loop.
                                ApiRequests.postRaw(json, new GsonCallback<String>(context, String.class) {
                                    @Override
                                    public void onSuccess(boolean fromCache, String s, Request request, Response response) {
                                        context.getContentResolver().delete(ReportContentProvider.tableUri, "id<=?", new String[]{args[0]});
                                        uploadEvents();
                                    }
                                });
                            }

                        }
                    });
        }
    }

    /**
     * Takes effect at the next check in uploadEvents; a post already sent still deletes its rows
     * on success.
     */
    public void disable() {
        reporting = false;
    }


    /**
     * The percent argument becomes a map key with duration as its value, next to "id". Example:
     * report("42", "50", "1200") saves {"id":"42","50":"1200"} plus the common fields.
     */
    public void report(String id, String percent, String duration) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put(percent, duration);
        report(map);
    }

    /**
     * Adds time, net, lat, lng and abflag to the caller's map, wraps it as a single-entry Event
     * under the app id and saves it. Nothing is uploaded until the next upload round. A null map
     * is ignored.
     */
    public void report(Map<String, String> params) {
        if (null != params) {
            params.put("time", String.valueOf(System.currentTimeMillis()));
            params.put("net", NetworkUtils.getNetworkType(context));
            params.put("lat", NewsPreferences.getString("lat"));
            params.put("lng", NewsPreferences.getString("lng"));
            params.put("abflag", AppConfig.getInstance().getAbFlag());
            Event body = new Event();
            body.id = AppConfig.getInstance().getAppId();
            body.mList = new ArrayList<>();
            body.mList.add(params);
            saveEvent(body, body.id);
        }
    }

    /**
     * Must be called before stored events can leave the device. The flag is set before
     * uploadEvents runs, because uploadEvents returns at once while the flag is false.
     */
    public void enable() {

        reporting = true;

        if (ReportSwitch.getInstance().isEnabled()) {
            ReportSwitch.getInstance().setEnabled(true);
        } else {
            ReportSwitch.getInstance().setEnabled(false);
        }
        uploadEvents();
    }

    /**
     * Uses the same key layout as report(String, String, String), but posts immediately.
     */
    public void reportNow(String id, String percent, String duration) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put(percent, duration);
        reportNow(map);
    }

    /**
     * Builds a one-event batch on an io thread and posts it without touching the database. On a
     * failed post the map is emitted and saved through report, which overwrites time and the other
     * common fields with values read at failure time. If the JSON is empty, nothing is posted or
     * saved.
     */
    public void reportNow(final Map<String, String> params) {
        if (null != params) {
            params.put("time", String.valueOf(System.currentTimeMillis()));
            params.put("net", NetworkUtils.getNetworkType(context));
            params.put("lat", NewsPreferences.getString("lat"));
            params.put("lng", NewsPreferences.getString("lng"));
            params.put("abflag", AppConfig.getInstance().getAbFlag());
            Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
                @Override
                public void call(final Subscriber<? super Map<String, String>> subscriber) {
                    Event even = new Event();
                    even.id = AppConfig.getInstance().getAppId();
                    even.mList = new ArrayList<>();
                    even.mList.add(params);
                    EventBean body = new EventBean();
                    body.mList = new ArrayList<>();
                    body.mList.add(even);
                    String json = new JsonHelper<EventBean>().toJson(body);
                    if (!TextUtils.isEmpty(json)) {
                        ApiRequests.postRaw(json, new GsonCallback<String>(context, String.class) {
                            @Override
                            public void handleError(boolean fromCache, Call call, Response response, ApiException apiException, Exception e) {
                                super.handleError(fromCache, call, response, apiException, e);
                                subscriber.onNext(params);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onSuccess(boolean fromCache, String s, Request request, Response response) {
                                subscriber.onCompleted();
                            }
                        });
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Map<String, String>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Map<String, String> stringStringMap) {
                    // Runs on whichever thread the callback emits on, since no observeOn is set.
                    report(stringStringMap);
                }
            });

        }
    }

}
