/*
 * Measures how much of a view's height is on screen, from its local visible rectangle, for the
 * visibility tracker.
 */
package app.news;

import android.graphics.Rect;
import android.view.View;

public class VisibilityUtils {
    /*
    Returns, as an integer percentage, how much of the view's height is visible.
     */
    public static int getVisiblePercent(View v) {
        // A null view, a view that is not VISIBLE and a zero-height view all give 0%, which also
        // keeps the division below away from zero.
        if (v == null)
            return 0;

        Rect visibleRect = new Rect();
        int visibleViewArea = 100;
        int viewHeight = v.getVisibility() == View.VISIBLE ? v.getHeight() : 0;
        if(viewHeight == 0) return 0;

        if (v.getLocalVisibleRect(visibleRect)) {
            // Example: height 200 with a visible top of 50 gives (200-50)*100/200 = 75. A
            // rectangle that instead ends at 150 gives 150*100/200 = 75. Integer division rounds
            // down, and a clipped top is checked before a clipped bottom.
            if (isTopClipped(visibleRect))
                visibleViewArea = (viewHeight - visibleRect.top) * 100 / viewHeight;
            else if (isBottomClipped(visibleRect, viewHeight))
                visibleViewArea = visibleRect.bottom * 100 / viewHeight;
        } else {
            // getLocalVisibleRect returns false when no part of the view is visible.
            visibleViewArea = 0;
        }

        return visibleViewArea;
    }

    private static boolean isTopClipped(Rect visibleRect) {
        return visibleRect.top > 0;
    }

    private static boolean isBottomClipped(Rect visibleRect, int viewHeight) {
        return visibleRect.bottom > 0 && visibleRect.bottom < viewHeight;
    }
}
