/*
 * Chooses the implementation once, when the class loads, by SDK level, and forwards both static
 * calls to it.
 */
package app.news;

import android.os.Build;
import android.view.View;

public final class ViewHelper {
    private static ViewHelperImpl impl;

    static {
        // API 12 and above get ViewHelperApi12; older versions get ViewHelperBase.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            impl = new ViewHelperApi12();
        } else {
            impl = new ViewHelperBase();
        }
    }

    public static ChannelChangeEvent getHelper() {
        return impl.getHelper();
    }

    public static void applyTo(View view) {
        impl.applyTo(view);
    }
}
