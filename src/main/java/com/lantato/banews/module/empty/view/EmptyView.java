/*
 * Placeholder view that inflates one layout holding an image, a text and a progress bar, and
 * switches between loading, error and empty-content states through setErrorType. hide and show
 * only change visibility and the stored type, so the child views keep whatever setErrorType last
 * set. Taps on the image or text are forwarded to a RefreshClickListener, except while the loading
 * state is shown.
 */
package com.lantato.banews.module.empty.view;

import app.news.AnalyticsTracker;
import app.news.RefreshClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantato.banews.R;

public class EmptyView extends LinearLayout
    implements View.OnClickListener {

  /**
   * Type codes accepted by setErrorType. HIDDEN, LOADING and the six empty or error types change
   * what is shown; NONE only makes the view visible.
   */
  public static final int NET_ERROR = 1;
  public static final int LOADING = 2;
  public static final int NO_DATA = 3;
  public static final int HIDDEN = 4;
  public static final int NO_DATA_COMMENT = 5;//评论空界面
  public static final int NO_DATA_FAVORITE = 6;//收藏空界面
  public static final int NONE = 7;//无界面
  public static final int NO_DATA_COMMUNITY = 8;
  public static final int NO_DATA_SEARCH = 9;//搜索空界面
  private ImageView errorImage;
  private TextView errorText;
  private ProgressBar progressBar;
  private final Context context;
  /**
   * Cleared by the LOADING state and set again by every other visible state, so a tap during
   * loading does not trigger a refresh.
   */
  private boolean clickable = true;
  private int errorType = NONE;

  private RefreshClickListener listener;

  public EmptyView(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  private void initView() {
    // Inflated without a parent and then added as the single child, so every state change works on
    // these three views.
    View view = View.inflate(context, R.layout.view_error_layout, null);
    errorImage = (ImageView) view.findViewById(R.id.img_error_layout);
    errorText = (TextView) view.findViewById(R.id.tv_error_layout);
    progressBar = (ProgressBar) view.findViewById(R.id.animProgress);
    errorImage.setOnClickListener(this);
    errorText.setOnClickListener(this);
    this.addView(view);
  }

  /**
   * 隐藏空界面
   */
  public void hide() {
    errorType = HIDDEN;
    if (getVisibility() == GONE) {
    }
    setVisibility(GONE);
  }

  /**
   * 显示空界面
   */
  public void show() {
    // Children are not reset, so the view shows whatever the previous setErrorType left in place.
    errorType = NONE;

    if (getVisibility() != VISIBLE) {
      setVisibility(VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    // Both clickable and a listener are needed; with no listener set, taps do nothing.
    if (clickable && null != listener) {
      listener.onRefreshClick(v);
    }
  }

  public void setErrorType(int errorType) {
    this.errorType = errorType;
    // HIDDEN only hides the view, and the children keep their previous content.
    if (errorType == HIDDEN) {

      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      if (errorType == LOADING) {
        errorImage.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        errorText.setText(R.string.error_view_loading);
        clickable = false;
      } else {
        // Every non-loading visible type re-enables clicks and swaps the spinner for the image
        // before the switch picks text and picture. Types without a case, such as NONE, keep the
        // previous text and picture.
        clickable = true;
        progressBar.setVisibility(GONE);
        errorImage.setVisibility(VISIBLE);
        switch (errorType) {
          case NO_DATA:
            errorText.setText(R.string.error_view_no_data);
            errorImage.setBackgroundResource(R.drawable.page_icon_empty);
            break;
          case NO_DATA_COMMENT:
            errorText.setText(R.string.error_view_comment_no_data);
            errorImage.setBackgroundResource(R.drawable.no_comment);
            break;

          case NO_DATA_FAVORITE:
            errorText.setText(R.string.error_view_favorite_no_data);
            // No background is set in this case; only the image drawable is cleared, so a
            // background from an earlier state remains.
            errorImage.setImageDrawable(null);
            break;
          case NET_ERROR:
            errorText.setText(R.string.error_view_net_error);
            errorImage.setBackgroundResource(R.drawable.page_icon_network);
            // The analytics event is logged on every call with NET_ERROR, including repeated ones.
            AnalyticsTracker.getInstance().logEvent("NetFailure_Enter");
            break;
          case NO_DATA_COMMUNITY:
            errorText.setText(R.string.error_view_comm_no_data);
            errorImage.setBackgroundResource(R.drawable.no_notification);
            break;
          case NO_DATA_SEARCH:
            errorText.setText(R.string.error_view_search_no_data);
            errorImage.setBackgroundResource(R.drawable.icon_result);
            break;
        }
      }
    }
  }

  public void setOnLayoutClickListener(RefreshClickListener listener) {
    this.listener = listener;
  }
}
