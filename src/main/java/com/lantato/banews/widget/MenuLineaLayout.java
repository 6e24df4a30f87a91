/*
 * Inflates a menu row layout, fills its icon and label from XML attributes, and exposes a red
 * marker that can be shown or hidden. Children are looked up only when attributes are given, so a
 * view built in code holds no marker reference and showRedTips and hideRedTips do nothing.
 */
package com.lantato.banews.widget;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantato.banews.R;

/***
 * 菜单项
 */
public class MenuLineaLayout extends LinearLayout {
    private View redTips;

    public MenuLineaLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MenuLineaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MenuLineaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_menu, this, true);
        if (attrs != null) {
            ImageView icon = (ImageView) findViewById(R.id.menu_image);
            redTips = findViewById(R.id.menu_red_tips);
            TextView infoView = (TextView) findViewById(R.id.menu_info);

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attr_menu);
            int icon_id = ta.getResourceId(R.styleable.attr_menu_menu_icon, -1);
            int info_id = ta.getResourceId(R.styleable.attr_menu_menu_info, -1);
            // The icon is made visible only when an icon attribute is set; otherwise the layout's
            // own visibility for it stands.
            if (icon_id > -1) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(icon_id);
            }

            if (info_id > -1) {
                // setText receives a resource ID, so menu_info must name a string resource.
                infoView.setText(info_id);
            }
            ta.recycle();
        }
    }

    public void showRedTips() {
        // The visibility check skips a setVisibility call that would change nothing.
        if (redTips != null && redTips.getVisibility() != View.VISIBLE) {
            redTips.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedTips() {
        // INVISIBLE rather than GONE keeps the marker's space, so the row does not shift when the
        // marker toggles.
        if (redTips != null && redTips.getVisibility() != View.INVISIBLE) {
            redTips.setVisibility(View.INVISIBLE);
        }
    }
}
