// Stand-in for the crash-reporting kit library's initializer (Fabric, renamed here; not served):
// it keeps the kits it is built with and starts each once at init. Nothing reaches a server.
package app.news;

import android.content.Context;

public class KitInitializer {

    private static KitInitializer instance;

    private final Context context;
    private final Kit[] kits;

    private KitInitializer(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    /**
     * Only the first call takes effect.
     */
    public static synchronized KitInitializer init(KitInitializer initializer) {
        if (instance == null) {
            instance = initializer;
            for (Kit kit : initializer.kits) {
                kit.onStart(initializer.context);
            }
        }
        return instance;
    }

    /**
     * A part started by the initializer.
     */
    public abstract static class Kit {

        protected abstract void onStart(Context context);
    }

    public static class Builder {

        private final Context context;
        private Kit[] kits = new Kit[0];

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder with(Kit... kits) {
            this.kits = kits;
            return this;
        }

        /**
         * The stand-in has no debug mode.
         */
        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public KitInitializer build() {
            return new KitInitializer(context, kits);
        }
    }
}
