/*
 * Compound bar holding a cancel button and an ok button inflated from dialog_button. Attributes
 * from attr_dialog_btn set each button's text, and a button with no text resource is made
 * invisible but keeps its space. Only constructors given an AttributeSet build anything, so an
 * instance created in code without attributes stays empty.
 */
package com.lantato.banews.dialog.widget;

import app.news.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogBottom extends LinearLayout {

    public DialogBottom(Context context) {
        super(context);
        init(context, null);
    }

    public DialogBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DialogBottom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attrs nothing is inflated, and the button lookups below are skipped along with
        // it.
        if (attrs != null) {
            LayoutInflater.from(context).inflate(R.layout.dialog_button, this, true);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attr_dialog_btn);
            TextView cancel = (TextView) findViewById(R.id.cancel_btn);
            TextView ok = (TextView) findViewById(R.id.send);
            // -1 marks an absent attribute; resource ids are positive, so the > 0 checks below
            // tell set from unset.
            int cancelResId = ta.getResourceId(R.styleable.attr_dialog_btn_cancel, -1);
            int okResId = ta.getResourceId(R.styleable.attr_dialog_btn_ok, -1);
            // Recycled right after both values are read, because a TypedArray must not be used
            // once recycled.
            ta.recycle();
            // INVISIBLE rather than GONE keeps the remaining button in its place in the layout.
            cancel.setVisibility(cancelResId > 0 ? VISIBLE : INVISIBLE);
            ok.setVisibility(okResId > 0 ? VISIBLE : INVISIBLE);
            if (cancelResId > 0) cancel.setText(cancelResId);
            if (okResId > 0) ok.setText(okResId);

        }
    }
}
