/*
 * Adds nothing to LinearLayoutManager: its one constructor hands the context, the orientation and
 * the reverse-layout flag straight to the parent.
 */
package android.support.v7.widget;

import android.content.Context;

/**
 * The app's vertical list layout manager (kept in the support package beside LinearLayoutManager).
 */
public class BaLinearLayoutManager extends LinearLayoutManager {

    public BaLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
