/*
 * EditText that reports the back key to an ImeListener before the input method consumes it, so a
 * host can react when back is pressed while the keyboard is open. The listener is optional and set
 * through setImeListener; the stored context is never read in this class.
 */
package com.lantato.banews.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CommentEditText extends EditText {

    private Context context;
    private ImeListener imeListener;

    public CommentEditText(Context context) {
        super(context);
        this.context = context;
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * 处理返回键事件
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half triggers, so one press calls onBackPressed once; the key-down event
        // passes through without a callback.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && imeListener != null) {
            imeListener.onBackPressed();
        }
        // Always returns false, so after the listener is told, the IME still handles back as
        // usual, normally by hiding the keyboard.
        return false;
    }

    public void setImeListener(ImeListener imeListener) {
        this.imeListener = imeListener;
    }

    public interface ImeListener {
        void onBackPressed();
    }

}
