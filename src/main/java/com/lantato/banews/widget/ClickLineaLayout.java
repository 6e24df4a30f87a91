/*
 * Compound view for a like or share button with a count, inflated from a layout and configured by
 * XML attributes. likeMode, read from those attributes, decides which action works: 1 enables
 * onLikeClick, 2 enables share, and any other value (including -1 when no attributes are given)
 * makes both do nothing. For a like, liking blocks repeat requests while one is in flight. The
 * caller's LikeCallback updates the UI, and setCount and setState let it show the new count and
 * selected look.
 */
package com.lantato.banews.widget;

import app.news.ApiException;
import okhttp3.Response;
import app.news.ApiRequests;
import okhttp3.Request;
import okhttp3.Call;
import app.news.NetworkUtils;
import app.news.ShareHelper;
import app.news.ShareInfo;
import app.news.StringCallback;
import app.news.ToastUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;

/**
 * 点赞、分享
 */
public class ClickLineaLayout extends LinearLayout {
    private int likeMode = -1;
    private boolean liking = false;
    private ImageView likeButton;
    private TextView likeText;

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_click, this, true);
        // Children and attributes are read only when attrs is present; the one-argument
        // constructor leaves likeButton and likeText null, which is why setCount and setState
        // check for null.
        if (attrs != null) {
            likeButton = (ImageView) findViewById(R.id.like_button);
            likeText = (TextView) findViewById(R.id.news_detail_like_text);

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attr_click);
            int like_icon = ta.getResourceId(R.styleable.attr_click_click_icon, -1);
            // With -1 as the default, an absent or negative count hides the text entirely, while 0
            // shows "0".
            int like_count = ta.getInt(R.styleable.attr_click_click_count, -1);
            likeMode = ta.getInt(R.styleable.attr_click_click_mode, -1);
            ta.recycle();

            if (like_icon > -1) {
                likeButton.setBackgroundResource(like_icon);
            }
            if (like_count > -1) {
                likeText.setText(like_count + "");
            } else {
                likeText.setVisibility(View.GONE);
            }

        }
    }

    public void share(Context context, ShareInfo shareInfo) {
        if (context != null && shareInfo != null && likeMode == 2) {
            ShareHelper.share(context, shareInfo);
        }
    }

    public void onLikeClick(boolean reset, String newsId, LikeCallback callback) {
        if (likeMode == 1) {
            // When reset is false this only clears liking and calls onLiked, with no request and
            // no null check, so callback must be non-null on this path.
            if (!reset) {
                liking = false;
                callback.onLiked();
            } else if (!liking && !TextUtils.isEmpty(newsId)) {
                if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                    ToastUtils.showNetworkError();
                } else {
                    // The callback runs before the request is sent. liking holds until success or
                    // error clears it; neither reports back.
                    liking = true;
                    if (callback != null) {
                        callback.onLiked();
                    }
                    ApiRequests.likeNews(newsId, new StringCallback(BaApp.getAppContext()) {
                        @Override
                        public void handleError(boolean fromCache, Call call, Response response, ApiException exception, Exception ex) {
                            super.handleError(fromCache, call, response, exception, ex);
                            liking = false;
                        }

                        @Override
                        public void onSuccess(boolean fromCache, String data, Request request, Response response) {
                            liking = false;
                        }
                    });
                }
            }
        }
    }

    public void setCount(long count) {
        if (likeText != null) {
            // Negative counts show "0", e.g. -3 displays "0", while 12 displays "12".
            likeText.setText(count >= 0 ? (count + "") : "0");
        }
    }

    public void setState(boolean active) {
        // Selects the container and both children together, so selector drawables in the layout
        // all switch state at once.
        setSelected(active);
        if (likeButton != null) {
            likeButton.setSelected(active);
        }
        if (likeText != null) {
            likeText.setSelected(active);
        }
    }

    public ClickLineaLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ClickLineaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClickLineaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ClickLineaLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /***
     * like button
     */
    public interface LikeCallback {
        void onLiked();
    }


}
