/*
 * Compound header inflated from dialog_title, whose text comes from the dialog_title attribute in
 * XML. With no title resource the text view is hidden but still takes its space. Instances built
 * in code without attributes stay empty.
 */
package com.lantato.banews.dialog.widget;

import app.news.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogTitle extends LinearLayout {

    public DialogTitle(Context context) {
        super(context);
        init(context, null);
    }

    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DialogTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            LayoutInflater.from(context).inflate(R.layout.dialog_title, this, true);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attr_dialog_title);
            TextView textView = (TextView) findViewById(R.id.title);
            // -1 marks a missing attribute; any valid resource id is positive, which the checks
            // below rely on.
            int titleResId = ta.getResourceId(R.styleable.attr_dialog_title_dialog_title, -1);
            ta.recycle();
            // INVISIBLE keeps the header's height even when there is no title.
            textView.setVisibility(titleResId > 0 ? VISIBLE : INVISIBLE);
            if (titleResId > 0) textView.setText(titleResId);

        }
    }
}
