// Stand-in for the crash-reporting kit (Crashlytics, renamed here; not served): started by
// KitInitializer, it reports nothing anywhere.
package app.news;

import android.content.Context;

public class CrashKit extends KitInitializer.Kit {

    @Override
    protected void onStart(Context context) {
    }
}
