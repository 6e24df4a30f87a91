/*
 * ViewPager that can be locked so it neither intercepts nor handles touches, leaving the gesture
 * to other views; unlocked, it behaves as usual except that an IllegalArgumentException during
 * interception is swallowed.
 */
package com.lantato.banews.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean result = false;
        if (!locked) {
            // super may throw IllegalArgumentException here; it is caught and logged
            try {
                result = super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // After a caught exception result stays false, so the event goes on to the child rather
        // than the pager.
        return result;


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return locked ? false : super.onTouchEvent(event);
    }

    /***
     * If set to true, do not intercept or handle touch events
     */
    public void setLocked(boolean val) {
        locked = val;
    }
}
