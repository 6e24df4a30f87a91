/*
 * Wraps the Application's activity-lifecycle callbacks so callers can subscribe with a plain
 * listener class and later detach every subscription in one call. The constructor gets the
 * Application from whatever Context it is given, and it builds a registry only on API 14 or newer.
 * On older devices the registry stays null, so register returns false and unregister does nothing.
 * Each successful register call wraps the listener in a new ActivityLifecycleCallbacks, attaches
 * it to the Application and records it in a set, which unregister walks to detach them.
 */
package app.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleTracker {
    /**
     * Null below API 14, which is why each public method checks it before use.
     */
    private LifecycleRegistry registry;
    private final Application application;

    public ActivityLifecycleTracker(Context context) {
        // The tracker holds the Application rather than the Activity or Service passed in, so it
        // does not keep a short-lived component alive. The cast throws ClassCastException if the
        // application context is not an Application.
        application = (Application) context.getApplicationContext();
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registry = new LifecycleRegistry(application);
        }
    }

    public void unregister() {
        if (registry != null) {
            registry.unregisterAll();
        }
    }

    /**
     * Returns true only when a registry exists and it actually attached the listener.
     */
    public boolean register(ActivityLifecycleListener listener) {
        boolean success = false;
        if (registry != null) {
            success = registry.register(listener);
        }
        return success;
    }

    static class LifecycleRegistry {
        /**
         * Every wrapper attached so far, kept so that unregisterAll can detach each one from the
         * Application.
         */
        private final Set<ActivityLifecycleCallbacks> callbacks = new HashSet<>();
        private final Application application;

        LifecycleRegistry(Application application) {
            this.application = application;
        }

        @TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void unregisterAll() {
            for (ActivityLifecycleCallbacks l : callbacks) {
                application.unregisterActivityLifecycleCallbacks(l);
            }
        }

        /**
         * A new anonymous wrapper is built on each call. Registering the same listener twice
         * therefore attaches two wrappers, and that listener hears every lifecycle event twice.
         */
        @TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean register(final ActivityLifecycleListener listener) {
            boolean success = false;
            if (application != null) {
                ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        listener.onCreate(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        listener.onDestroy(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        listener.onPause(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        listener.onResume(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        listener.onSaveInstanceState(activity, outState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        listener.onStart(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        listener.onStop(activity);
                    }
                };
                // The wrapper is recorded only after it is attached, so the set holds only
                // wrappers the Application knows about.
                application.registerActivityLifecycleCallbacks(callbacks);
                this.callbacks.add(callbacks);
                success = true;
            }
            return success;
        }
    }
    /**
     * Every method has an empty body, so a subclass overrides only the events it needs. Each one
     * is called from the matching ActivityLifecycleCallbacks method for every activity in the
     * application.
     */
    public static abstract class ActivityLifecycleListener {
        public void onStart(Activity activity) {
        }

        public void onCreate(Activity activity, Bundle savedInstanceState) {
        }

        public void onResume(Activity activity) {
        }

        public void onSaveInstanceState(Activity activity, Bundle outstate) {
        }

        public void onPause(Activity activity) {
        }

        public void onStop(Activity activity) {
        }

        public void onDestroy(Activity activity) {
        }
    }
}
