/*
 * Abstract base for a pull-up footer. Subclasses build the content view and react to the pull,
 * ready, loading, complete and failed states, while this class inflates the shared footer layout
 * and forwards events to a LoadMoreListener. When load-more is disabled, inflateFooter returns
 * null and the progress calls do nothing. inflateFooter must run before showLoading or
 * hideLoading, because it is what sets progressBar.
 */
package app.news;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.widget.refresh.RefreshLayout;

public abstract class LoadMoreFooter {
    protected Context     context;
    protected View        contentView;
    protected View        footerView;
    protected RefreshLayout refreshLayout;
    protected LoadMoreListener listener;

    protected TextView statusText;
    protected ProgressBar progressBar;
    protected String      loadingText;

    /**
     * Returned as they are by getMaxPullRatio and getMinPullRatio; nothing in this class changes
     * them.
     */
    private   float maxPullRatio = 1.8f, minPullRatio = 0.4f;

    private   boolean loadMoreEnabled = true;
    /**
     * A value of -1 means no background resource; a resource that is set replaces the transparent
     * colour in inflateFooter.
     */
    private   int backgroundResId     = -1,  secondaryBackgroundResId = -1;
    protected int   startOffset       = -1,  endOffset                = -1;
    private   int   duration          = 500;

    public LoadMoreFooter(Context context, boolean loadMoreEnabled) {
        loadingText = "加载中...";
        this.context = context;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public int getDuration() {
        return duration;
    }

    public abstract View createContentView();

    public abstract void onPull(float heightRatio, int currentTop);

    public abstract void onNormal();

    public abstract void onReady();

    public abstract void onLoading();

    public abstract void onComplete();

    public abstract void onFailed();

    public float getMaxPullRatio() {
        return maxPullRatio;
    }

    public float getMinPullRatio() {
        return minPullRatio;
    }

    /**
     * The base class never loads automatically; a subclass may override this to return true.
     */
    public boolean isAutoLoad() {
        return false;
    }


    public void showLoading() {
        if (loadMoreEnabled) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadMoreEnabled) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates the layout only once and returns the same view on later calls. If both background
     * ids are set, the secondary one is applied last and wins. The status text starts as
     * loadingText.
     */
    public View inflateFooter() {
        if (loadMoreEnabled) {
            if (footerView == null) {
                footerView = View.inflate(context, R.layout.refresh_footer, null);
                footerView.setBackgroundColor(Color.TRANSPARENT);

                if (backgroundResId != -1) {
                    footerView.setBackgroundResource(backgroundResId);
                }
                if (secondaryBackgroundResId != -1) {
                    footerView.setBackgroundResource(secondaryBackgroundResId);
                }

                statusText = (TextView) footerView.findViewById(R.id.tv_normal_refresh_footer_status);
                progressBar = (ProgressBar) footerView.findViewById(R.id.animProgress);

                statusText.setText(loadingText);
            }
            return footerView;

        } else {
            return null;
        }
    }

    public void setRefreshLayout(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Measures with spec 0, which is MeasureSpec.UNSPECIFIED with size 0, so the view reports its
     * natural height; with no content view the result is 0.
     */
    public int getContentHeight() {
        int height = 0;
        if (contentView != null) {
            contentView.measure(0, 0);
            height = contentView.getMeasuredHeight();
        }
        return height;
    }


    /**
     * Both notify methods do nothing while no listener is set, including after release.
     */
    public void notifyLoadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Drops the listener and the layout, so a destroyed screen is not kept alive by the header.
     */
    public void release() {
        listener = null;
        refreshLayout = null;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }
}
