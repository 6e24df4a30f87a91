/*
 * Wraps a Glide Target that is fixed at construction and passes each call to it in the order Glide
 * makes the calls. Request storage, sizing and lifecycle therefore stay with the inner target, and
 * a subclass only overrides the callbacks it wants to intercept.
 */
package app.news;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Forwards every Target call unchanged to the wrapped target, so subclasses override only the
 * callbacks they need. Every method dereferences target, so it must not be null.
 */
public class DelegatingTarget<Z> implements Target<Z> {
    /**
     * Protected so subclasses can reach the inner target, for example to read its request. Final
     * so the reference cannot be swapped after construction.
     */
    protected final Target<Z> target;

    public DelegatingTarget(Target<Z> target) {
        this.target = target;
    }

    @Override
    public void setRequest(Request request) {
        // The request lives only on the inner target, and getRequest below reads it back from
        // there. Both methods must delegate together, or Glide would not get back the request it
        // set.
        target.setRequest(request);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Measurement is left to the inner target, which decides when to report its dimensions to
        // the callback.
        target.getSize(cb);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        target.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }
}
