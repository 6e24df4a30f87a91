/*
 * A single bottom tab that inflates R.layout.bottom into itself and shows a text, an icon, a
 * progress spinner and a red dot. The text, icon and initial dot state come from the tab_text,
 * tab_icon and tab_red XML attributes. Clicks report this tab's position to the IndexCallback set
 * by the parent bar. The bar drives the look through setLoading and setBottomSelected. redState is
 * shared by init, setLoading, setBottomSelected and setRedShow, and decides whether the dot may
 * appear at all.
 */
package com.lantato.banews.bottom;

import app.news.IndexCallback;
import app.news.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TabItem extends FrameLayout implements View.OnClickListener {

    private TextView textView;
    private Drawable icon;
    private ImageView imageView;
    private String text;
    private ProgressBar progressBar;
    private View redTips;
    private IndexCallback tabClickListener;
    private int position;
    private boolean selected;
    /**
     * Only 1 counts as showing in init and setBottomSelected. setLoading treats any non-zero value
     * as allowing the dot.
     */
    private int redState = 0; // 0是隐藏 1是显示

    public TabItem(Context context) {
        super(context);
        init(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor ends here, so the layout views are always looked up and can be used by the
     * other methods. With null attrs the text, icon and redState keep their defaults, and the
     * inflated views are left as is.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.bottom, this, true);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabItem,
                    0, 0);
            try {
                text = typedArray.getString(R.styleable.TabItem_tab_text);
                icon = typedArray.getDrawable(R.styleable.TabItem_tab_icon);
                redState = typedArray.getInt(R.styleable.TabItem_tab_red,0); // 0表示隐藏   1表示显示
            } finally {
                // Recycling in finally frees the TypedArray even if reading an attribute throws.
                typedArray.recycle();
            }
        }

        this.setOnClickListener(this);

        redTips = findViewById(R.id.red_tips);
        // The initial dot follows only the XML attribute, before any selection is known.
        redTips.setVisibility(redState == 1 ? View.VISIBLE : View.INVISIBLE);  //显示红点
        progressBar = findViewById(R.id.progress);
        textView = findViewById(R.id.text);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        imageView = findViewById(R.id.image);
        if (icon != null) {
            imageView.setImageDrawable(icon);
        }
    }

    /**
     * Loading swaps the icon for the spinner. The visibility checks avoid setting a value that is
     * already in place. Nothing happens if either view was not found.
     */
    public void setLoading(boolean loading) {
        if (progressBar != null && imageView != null) {
            final int progressVisible = loading ? VISIBLE : INVISIBLE;
            if (progressBar.getVisibility() != progressVisible) {
                progressBar.setVisibility(progressVisible);
            }

            final int imageVisile = loading ? INVISIBLE : VISIBLE;
            if (imageView.getVisibility() != imageVisile) {
                imageView.setVisibility(imageVisile);
            }
            if (redState != 0 && redTips!=null ) {
                // While loading the dot is hidden. Otherwise it shows only if the icon is
                // selected. For example, redState 1, not loading and not selected gives INVISIBLE.
                final int redVisible  = loading ? INVISIBLE:imageView.isSelected() ?VISIBLE:INVISIBLE; //只有选中时才显示
                if(redTips.getVisibility()!=redVisible){
                    redTips.setVisibility(redVisible);
                }
            }
        }
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        if (tabClickListener != null) {
            //回调结果
            tabClickListener.onIndexChanged(position);
        }
    }

    /**
     * Only a change in state does work, so calling it again with the same value keeps the current
     * dot visibility.
     */
    protected void setBottomSelected(boolean selected) {
        if (this.selected != selected) {
            // If a view is missing it returns before storing selected, so a later call with the
            // same value will try again.
            if (textView == null || imageView == null || redTips == null) {
                return;
            }
            this.selected = selected;
            textView.setSelected(selected);
            imageView.setSelected(selected);

            // The dot shows only when the tab is selected and redState is 1; every other case
            // hides it.
            int visibility = selected ? redState ==1 ? VISIBLE : INVISIBLE : INVISIBLE;
            redTips.setVisibility(visibility);
        }
    }

    protected void setOnTabItemClickListener(IndexCallback tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    //统一UI的红点显示
    public void setRedShow(boolean show) {
        if (redTips != null) {
            redState = show ? 1: 0;
            if (redTips.getVisibility() != (show ? VISIBLE : INVISIBLE)) {
                redTips.setVisibility(show ? VISIBLE : INVISIBLE);
            }
        }
    }


}
