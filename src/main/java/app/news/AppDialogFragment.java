/*
 * Builds a MaterialDialog for a numeric type and shows it as a dialog fragment. create stores the
 * type both in the arguments bundle and in a DialogArgs field. The chained setters attach button
 * callbacks and a dismiss listener, and onCreateDialog passes the args to createDialog, which
 * picks the content and buttons by type.
 */
package app.news;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The app's MaterialDialogs as dialog fragments, one per type:
 * 1 loading, 2 login in progress, 3 clear cache, 4 update, 8 delete favorites, 9 log out,
 * 10 permission rationale, 12 play video on mobile data.
 */
public class AppDialogFragment extends DialogFragment implements DialogFactory {

    private DialogArgs args;
    private DialogInterface.OnDismissListener dismissListener;

    public static AppDialogFragment create(int type) {
        AppDialogFragment fragment = new AppDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        // The field, not the bundle, carries the callbacks, so the setters work only on instances
        // made by create.
        fragment.args = new DialogArgs(type);
        return fragment;
    }

    public AppDialogFragment setPositiveCallback(MaterialDialog.SingleButtonCallback callback) {
        args.positiveCallback = callback;
        return this;
    }

    public AppDialogFragment setNegativeCallback(MaterialDialog.SingleButtonCallback callback) {
        args.negativeCallback = callback;
        return this;
    }

    public AppDialogFragment setDismissListener(DialogInterface.OnDismissListener listener) {
        // Held only in this field, so it is lost along with the button callbacks when the system
        // recreates the fragment.
        this.dismissListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (args == null) {
            // Recreated by the system: the type survives, the callbacks do not.
            args = new DialogArgs(getArguments().getInt("type"));
        }
        return createDialog(getActivity(), args, getTheme());
    }

    @Override
    public Dialog createDialog(Context context, DialogArgs args, int theme) {
        // A theme of 0 leaves the activity context as it is; any other theme wraps it so the
        // dialog is styled by that theme.
        if (theme != 0) {
            context = new ContextThemeWrapper(context, theme);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        switch (args.type) {
            // Types 1 and 2 build the same indeterminate progress dialog with no buttons.
            case 1:
            case 2:
                builder.content(R.string.error_view_loading).progress(true, 0);
                break;
            case 3:
                builder.content(R.string.dialog_clear_cache)
                        .positiveText(android.R.string.ok).negativeText(android.R.string.cancel);
                break;
            case 4:
                builder.title(R.string.dialog_update_title).content(R.string.dialog_update_content)
                        .positiveText(R.string.dialog_update_now).negativeText(R.string.dialog_update_later);
                break;
            case 8:
                builder.content(R.string.dialog_delete_favorite)
                        .positiveText(R.string.dialog_delete).negativeText(android.R.string.cancel);
                break;
            case 9:
                builder.content(R.string.dialog_logout)
                        .positiveText(R.string.dialog_logout_ok).negativeText(android.R.string.cancel);
                break;
            case 10:
                builder.title(R.string.dialog_permission_title).content(R.string.dialog_permission_content)
                        .positiveText(R.string.dialog_permission_settings).negativeText(android.R.string.cancel);
                break;
            case 12:
                builder.content(R.string.dialog_play_mobile)
                        .positiveText(R.string.dialog_play).negativeText(android.R.string.cancel);
                break;
            // Any other number, e.g. 5 or 11, fails here instead of showing an empty dialog.
            default:
                throw new IllegalArgumentException("Unknown dialog type " + args.type);
        }
        // Callbacks are attached only when set, so a dialog the system recreates shows its buttons
        // without them.
        if (args.positiveCallback != null) {
            builder.onPositive(args.positiveCallback);
        }
        if (args.negativeCallback != null) {
            builder.onNegative(args.negativeCallback);
        }
        return builder.build();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework's dismissal runs first, then the caller's listener gets the dismissed
        // dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
