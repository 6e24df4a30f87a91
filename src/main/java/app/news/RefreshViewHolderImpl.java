/*
 * The pull-to-refresh header, made of a single ImageView that each state callback turns. Pulling
 * rotates it in step with the pull ratio. Loading starts an endless spin, and every end state
 * cancels that spin. The icon and tint can be set before or after the view exists: stored values
 * are applied when createContentView builds it.
 */
package app.news;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Pull-to-refresh header: an icon that turns with the pull and spins while refreshing.
 */
public class RefreshViewHolderImpl extends LoadMoreFooter {

    private ImageView refreshIcon;
    /**
     * -1 means "not set", so createContentView leaves the icon or tint alone.
     */
    private int iconRes = -1;
    private int colorRes = -1;
    private ObjectAnimator spinAnimator;

    public RefreshViewHolderImpl(Context context, boolean loadMoreEnabled) {
        super(context, loadMoreEnabled);
    }

    public void setRefreshIcon(int iconRes) {
        this.iconRes = iconRes;
        if (refreshIcon != null) {
            refreshIcon.setImageResource(iconRes);
        }
    }

    public void setRefreshColor(int colorRes) {
        this.colorRes = colorRes;
        if (refreshIcon != null) {
            refreshIcon.setColorFilter(ContextCompat.getColor(context, colorRes));
        }
    }

    @Override
    public View createContentView() {
        // Built once and cached in contentView, so later calls return the same header.
        if (contentView == null) {
            FrameLayout header = new FrameLayout(context);
            int padding = DensityUtils.dpToPx(context, 12);
            header.setPadding(0, padding, 0, padding);
            refreshIcon = new ImageView(context);
            header.addView(refreshIcon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Applies values that were set before the view existed.
            if (iconRes != -1) {
                setRefreshIcon(iconRes);
            }
            if (colorRes != -1) {
                setRefreshColor(colorRes);
            }
            contentView = header;
        }
        return contentView;
    }

    @Override
    public void onPull(float heightRatio, int currentTop) {
        // Rotation follows the pull: a ratio of 0.25 turns the icon 90 degrees, and a ratio of 1
        // turns it a full circle.
        refreshIcon.setRotation(360 * heightRatio);
    }

    @Override
    public void onNormal() {
        stopSpin();
        refreshIcon.setRotation(0);
    }

    @Override
    public void onReady() {
        refreshIcon.setRotation(360);
    }

    @Override
    public void onLoading() {
        // Any running spin is cancelled first, so two animators never drive the icon at the same
        // time.
        stopSpin();
        spinAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 360);
        // One turn every 800 ms at constant speed, repeating until stopSpin cancels it.
        spinAnimator.setDuration(800);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.start();
    }

    @Override
    public void onComplete() {
        stopSpin();
    }

    @Override
    public void onFailed() {
        stopSpin();
    }

    private void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    @Override
    public void release() {
        // The endless spin is cancelled before the base class releases.
        stopSpin();
        super.release();
    }
}
