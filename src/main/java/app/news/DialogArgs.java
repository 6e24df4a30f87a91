/*
 * Holds a dialog's integer type, set at construction, and two button callbacks that stay null
 * until a caller assigns them.
 */
package app.news;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * What a DialogFactory needs to build one dialog: its type and its button callbacks.
 */
public class DialogArgs {

    public int type;
    public MaterialDialog.SingleButtonCallback positiveCallback;
    public MaterialDialog.SingleButtonCallback negativeCallback;

    public DialogArgs(int type) {
        this.type = type;
    }
}
