package app.news;

import android.graphics.drawable.Drawable;

/**
 * Forwards every LoadTarget call unchanged to the wrapped target, so subclasses override only the
 * callbacks they need. Every method dereferences target, so it must not be null.
 */
public class DelegatingTarget<Z> implements LoadTarget<Z> {
    protected final LoadTarget<Z> target;

    public DelegatingTarget(LoadTarget<Z> target) {
        this.target = target;
    }

    @Override
    public void setRequest(LoadRequest request) {
        target.setRequest(request);
    }

    @Override
    public void getSize(SizeCallback cb) {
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
    public void onResourceReady(Z resource, ImageTransition<? super Z> glideAnimation) {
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
    public LoadRequest getRequest() {
        return target.getRequest();
    }
}
