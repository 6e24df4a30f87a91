/*
 * Turns a layout into a title-less dialog through three subclass hooks called in order:
 * configureDialog on the new Dialog, then getLayoutId and bindViews when the view is inflated.
 */
package app.news;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment built from a layout: subclasses name the layout, set up the Dialog and bind
 * the inflated views. Clicks that matter to the caller go to the DialogClickListener.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Null until setDialogClickListener is called, so subclasses must check it before use.
     */
    protected DialogClickListener listener;

    public interface DialogClickListener {
        void onDialogClick(View view);
    }

    public abstract int getLayoutId();

    public abstract void configureDialog(Dialog dialog);

    public abstract void bindViews(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layouts carry their own titles; the theme comes from getTheme().
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The hook sees the Dialog before its content view is inflated, so it cannot reach the
        // bound views.
        configureDialog(dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the DialogFragment sets the view as the
        // dialog's content.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        return view;
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses the dialog if it is shown; also safe after the activity saved its state.
     */
    public void dismissDialog() {
        // Skips the call when the fragment is not attached to an activity.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
