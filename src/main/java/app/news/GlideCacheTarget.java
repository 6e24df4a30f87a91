/*
 * Wraps a Glide target so it receives download progress for one model while a load is running.
 * onLoadStarted registers this object with GlideCacheModule under toKey(model) and emits an
 * initial unknown-progress event; onResourceReady, onLoadFailed, onLoadCleared and release
 * unregister it, call onCleared and drop the model. The detached flag gates onDownloadProgress, so
 * progress arriving outside a load is ignored. Subclasses supply the key format and the progress
 * and clear hooks.
 */
package app.news;

import android.graphics.drawable.Drawable;

import com.lantato.banews.cache.setting.GlideCacheModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;

/*
 * Glide缓存目标类
 */
public abstract class GlideCacheTarget<T, Z> extends DelegatingTarget<Z>
        implements GlideCacheModule.DownloadProgressListener {

    private T model;
    /**
     * Starts true so no progress is reported before the first load starts.
     */
    private boolean detached = true;

    public GlideCacheTarget(Target<Z> target) {
        this(null, target);
    }

    public GlideCacheTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    /**
     * The key is read before model is cleared. This way the listener removed is the one
     * registered under that key.
     */
    private void detachTarget() {
        detached = true;
        T key = model;
        onCleared();
        GlideCacheModule.removeListener(toKey(key));
        model = null;
    }

    private void attachTarget() {
        GlideCacheModule.addListener(toKey(model), this);
        detached = false;
        // Passing Long.MAX_VALUE as the total routes this first event to onUnknownProgress.
        onDownloadProgress(0, Long.MAX_VALUE);
    }

    public final void setTarget(T target) {
        // Glide.clear ends any request on this target, which reaches onLoadCleared and detaches
        // under the old key, before the new model is stored.
        Glide.clear(this);
        model = target;
    }

    protected String toKey(T target) {
        // The default key is String.valueOf, so a null model maps to the string "null".
        return String.valueOf(target);
    }

    protected abstract void onCleared();

    @Override
    public float getScale() {
        return 1.0F;
    }

    @Override
    public void onDownloadProgress(long bytesRead, long totalBytes) {
        if (detached)
            return;

        // Long.MAX_VALUE marks an unknown total length
        if (totalBytes == Long.MAX_VALUE) {
            onUnknownProgress();
        } else if (bytesRead == totalBytes) {
            onProgressUpdate(bytesRead, totalBytes);
            onProgressDone();
        } else {
            onProgressUpdate(bytesRead, totalBytes);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        attachTarget();
    }

    @Override
    public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
        detachTarget();
        super.onLoadFailed(e, errorDrawable);
    }

    protected abstract void onUnknownProgress();

    protected abstract void onProgressUpdate(long bytesRead, long expectedLength);

    protected abstract void onProgressDone();

    @Override
    public void onLoadCleared(Drawable placeholder) {
        detachTarget();
        super.onLoadCleared(placeholder);
    }

    @Override
    public void onResourceReady(final Z resource, final GlideAnimation<? super Z> glideAnimation) {
        detachTarget();
        super.onResourceReady(resource, glideAnimation);
    }

    public void release() {
        Glide.clear(this);
        detachTarget();
    }
}
