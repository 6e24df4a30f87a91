/*
 * Tests the RxBus singleton: each observe call returns an Observable for a tag, and every post
 * with that tag is pushed to it. Events reach only the observables of the matching tag.
 * Unregistering completes the observable and stops later posts from reaching its subscriber.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/** The event bus delivers by tag, and an unregistered observable gets nothing more. */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    /**
     * Keeps every value received and whether the stream completed; errors are ignored, so a
     * failing stream shows up only as missing values.
     */
    private static class Recorder<T> extends Subscriber<T> {
        final List<T> values = new ArrayList<T>();
        boolean completed;

        @Override
        public void onCompleted() {
            completed = true;
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(T t) {
            values.add(t);
        }
    }

    @Test
    public void deliversByTagUntilUnregistered() {
        RxBus bus = RxBus.getInstance();
        Observable<Boolean> refresh = bus.observe("refresh", Boolean.class);
        Observable<Integer> loading = bus.observe("loading", Integer.class);
        Recorder<Boolean> refreshed = new Recorder<Boolean>();
        Recorder<Integer> loaded = new Recorder<Integer>();
        refresh.subscribe(refreshed);
        loading.subscribe(loaded);

        // Each post reaches only its own tag's observable, so refresh gets exactly one value and
        // loading gets 2.
        bus.post("loading", 2);
        bus.post("refresh", true);
        assertEquals(1, refreshed.values.size());
        assertEquals(Integer.valueOf(2), loaded.values.get(0));

        // After unregister, the post of 3 is not delivered and the subscriber has been sent
        // onCompleted.
        bus.unregister("loading", loading);
        bus.post("loading", 3);
        assertEquals(1, loaded.values.size());
        assertTrue(loaded.completed);
        // Unregistering refresh too leaves the singleton bus holding none of this test's
        // observables.
        bus.unregister("refresh", refresh);
    }
}
