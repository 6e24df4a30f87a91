/*
 * Supplies a small frame-driven animator that uses no platform animation classes. It measures
 * elapsed time from its target view's drawing time and reposts itself on that view about every 16
 * ms. createAnimator hands out a new ValueAnimatorImpl, and attachView does nothing. setTarget
 * must be called before start or cancel, because both timing and frame posting go through the
 * view. Start listeners receive onItemInserted, update listeners receive onChannelSelected on
 * every frame, and finishing or cancelling calls onItemDeleted.
 */
package app.news;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class AnimatorProvider implements ViewHelperImpl {
    @Override
    public ChannelChangeEvent createAnimator() {
        return new ValueAnimatorImpl();
    }

    @Override
    public void attachView(View view) {

    }

    static class ValueAnimatorImpl implements ChannelChangeEvent {
        List<ItemListener> listeners = new ArrayList<ItemListener>();
        List<ChannelSelectListener> updateListeners = new ArrayList<ChannelSelectListener>();

        /**
         * Length of the run in milliseconds. It can only be changed before start.
         */
        private long duration = 200L;
        private float fraction = 0;
        private long startTime;
        private boolean started = false;
        private boolean cancelled = false;

        View view;

        public ValueAnimatorImpl() {

        }

        /**
         * Walks the list from the end, so the listener added last is notified first.
         */
        private void notifyUpdate() {
            for (int i = updateListeners.size() - 1; i >= 0; --i) {
                updateListeners.get(i).onChannelSelected(this);
            }
        }

        private long currentTime() {
            return view.getDrawingTime();
        }

        /**
         * Each frame sets the fraction to elapsed time divided by duration, capped at 1. For
         * example, 100 ms into a 200 ms run gives 0.5. The fraction is forced to 1 once the view
         * has no parent, so a detached view ends the run instead of reposting frames forever.
         */
        private Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                long lastTime = currentTime();
                long time = lastTime - startTime;
                float f = time * 1.0f / duration;
                f = f > 1 ? 1 : f;
                f = view.getParent() == null ? 1 : f;

                fraction = f;
                notifyUpdate();
                // At 1 the run ends through onItemDeleted. Below 1, the next frame is posted about
                // 16 ms later.
                if (fraction >= 1f) {
                    notifyEnd();
                } else {
                    view.postDelayed(frameRunnable, 16);
                }
            }
        };


        private void notifyStart() {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onItemInserted(this);
            }
        }

        private void notifyEnd() {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onItemDeleted(this);
            }
        }

        private void notifyCancel() {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onItemUpdated(this);
            }
        }

        @Override
        public void start() {
            // The flag makes start act once. A later call does nothing, even after the run has
            // ended.
            if (!started) {
                started = true;
                notifyStart();
                // The fraction is reset and the start time taken after the start listeners return,
                // so time spent in those listeners is not counted as elapsed.
                fraction = 0;
                startTime = currentTime();
                view.postDelayed(frameRunnable, 16);
            }
        }


        @Override
        public void setDuration(long duration) {
            // Ignored once started, so the running frame loop always divides by the same duration.
            if (!started) {
                this.duration = duration;
            }
        }

        @Override
        public void addListener(ItemListener listener) {
            listeners.add(listener);
        }

        @Override
        public void addUpdateListener(ChannelSelectListener listener) {
            updateListeners.add(listener);
        }


        @Override
        public void setTarget(View view) {
            this.view = view;
        }

        @Override
        public void cancel() {
            // Acts once. If started it drops the pending frame and calls onItemUpdated, then always
            // calls onItemDeleted.
            if (!cancelled) {
                cancelled = true;
                if (started) {
                    view.removeCallbacks(frameRunnable);
                    notifyCancel();
                }
                notifyEnd();
            }
        }

        @Override
        public float getFraction() {
            return fraction;
        }
    }
}
