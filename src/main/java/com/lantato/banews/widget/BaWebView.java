/*
 * WebView that becomes inert after destroy and swallows a touch-down arriving within 300 ms of the
 * previous one. destroy sets destroyed first; after that, loadUrl and removeJavascriptInterface
 * silently do nothing, so late callers never reach super on a torn-down view.
 */
package com.lantato.banews.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

public class BaWebView extends WebView {
    private boolean destroyed = false;
    private long lastTouchTime = 0;

    public BaWebView(Context context) {
        super(context);
        destroyed = false;
    }

    public BaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        destroyed = false;
    }

    public BaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        destroyed = false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        destroyed = false;
    }

    @Override
    public void destroy() {
        destroyed = true;

        // Detaches from the parent and drops children before super.destroy, so the view has left
        // the hierarchy by the time it is destroyed.
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        this.removeAllViews();
        super.destroy();
    }

    @Override
    public void loadUrl(String url) {
        if (!destroyed) {
            super.loadUrl(url);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: downs at 1000 ms and 1200 ms differ by 200, under 300, so the second is
                // consumed without reaching the WebView; lastTouchTime still moves to 1200, so a
                // third down at 1450 is consumed too.
                long curTime = System.currentTimeMillis();
                if (curTime - lastTouchTime < 300) {
                    ret = true;
                    lastTouchTime = curTime;
                    break;
                }
                // No break: a slower down records its time and falls through to default so the
                // WebView still gets it; move and up events after a swallowed down also still go
                // to super.
                lastTouchTime = curTime;
            default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    @Override
    public void removeJavascriptInterface(String name) {
        if (!destroyed) {
            super.removeJavascriptInterface(name);
        }
    }
}
