/*
 * Glide target that downloads a file and shows progress in a bar and a percentage label, hiding
 * the image while the download runs. A failed load is restarted once through the inner target's
 * request before the failure is passed on and the image shown again. setMinimumTotal lets callers
 * fix a floor for the byte total used in the percentage.
 */
package app.news;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import com.bumptech.glide.request.Request;

public class ProgressImageTarget extends GlideCacheTarget<String, File> {
    private final ProgressBar progressBar;
    private final TextView percentText;
    private final ImageView imageView;
    /**
     * Lower bound for the total used in the percentage. At 0 the reported total is used as is.
     */
    private long minimumTotal = 0;
    /**
     * Holds 0 before a retry and 1 after it, so at most one restart happens per instance.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    public ProgressImageTarget(VideoTarget target, ProgressBar progressBar, TextView percentText, ImageView imageView) {
        super(target);
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.imageView = imageView;
        retryCount.set(0);
    }

    @Override
    public float getScale() {
        return 0.1f;
    }

    public void setMinimumTotal(long minimumTotal) {
        this.minimumTotal = minimumTotal;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // retry the request once before reporting the failure
        boolean canRetry = retryCount.get() < 1;
        // Retries only when the inner target still holds a request. The count is set to 1 after
        // begin, so a second failure falls through to super and shows the image.
        if (canRetry && null != target) {
            Request request = target.getRequest();
            if (null != request) {
                request.begin();
                retryCount.set(1);
                return;
            }
        }
        super.onLoadFailed(e, errorDrawable);
        imageView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onUnknownProgress() {
        // Hides the image without collapsing its space, and resets the label to 0% while the size
        // is unknown.
        imageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
        percentText.setText("0%");
    }

    @Override
    protected void onProgressUpdate(final long downloadedBytes, long totalBytes) {
        // For example, with a minimum of 2,000,000 bytes, a reported total of 500,000 and 250,000
        // downloaded, the label shows 12% rather than 50%.
        if (totalBytes < minimumTotal) {
            totalBytes = minimumTotal;
        }
        if (downloadedBytes > 0 && totalBytes > 0) {
            // The product is computed in long before the int cast, so large downloads do not
            // overflow. Zero or unknown values show 0% instead of dividing by zero.
            int percent = (int) (downloadedBytes * 100 / totalBytes);
            percentText.setText(percent + "%");
        } else {
            percentText.setText("0%");
        }
    }

    @Override
    protected void onProgressDone() {
    }

    @Override
    protected void onCleared() {
        // Hides the bar and label completely, while the image stays invisible but keeps its layout
        // space.
        imageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
    }
}
