/*
 * A tag-keyed event bus. Each observe call adds a new serialized PublishSubject to the tag's list,
 * post pushes a value to every subject in that list, and unregister removes one subject and
 * completes it. The subjects only publish, so a value posted before anyone subscribes is lost.
 */
package app.news;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's event bus: events are posted under a string tag and reach every observable handed
 * out for that tag, on the posting thread, until it is unregistered.
 */
public class RxBus {

    private static RxBus instance;

    /**
     * The lists are copy-on-write, so post can iterate while other threads add or remove subjects.
     */
    private final ConcurrentHashMap<String, List<Subject<Object, Object>>> subjects =
            new ConcurrentHashMap<String, List<Subject<Object, Object>>>();

    private RxBus() {
    }

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * A new observable for the tag; the values posted under it are cast to type.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> observe(String tag, Class<T> type) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<Subject<Object, Object>>();
            // putIfAbsent settles a race between two first observers of a tag: the loser adopts
            // the winner's list, so no subject is lost.
            List<Subject<Object, Object>> old = subjects.putIfAbsent(tag, list);
            if (old != null) {
                list = old;
            }
        }
        // Serialized, so onNext calls from several posting threads are delivered one at a time.
        Subject<Object, Object> subject = new SerializedSubject<Object, Object>(PublishSubject.create());
        list.add(subject);
        // The cast is unchecked. A posted value of another type fails only where the subscriber
        // uses it.
        return (Observable<T>) (Observable<?>) subject;
    }

    public void post(String tag, Object value) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        // Posting to a tag nobody observes does nothing.
        if (list != null) {
            for (Subject<Object, Object> subject : list) {
                subject.onNext(value);
            }
        }
    }

    /**
     * Stops the observable: it gets no more events and its subscribers are completed.
     */
    public void unregister(String tag, Observable<?> observable) {
        List<Subject<Object, Object>> list = subjects.get(tag);
        // Removes only the object that observe returned, so the caller must keep that reference;
        // an unknown observable is ignored.
        if (list != null && list.remove(observable)) {
            ((Subject<?, ?>) observable).onCompleted();
        }
    }
}
