/*
 * Shows, hides and toggles the soft keyboard through InputMethodManager. Each method looks up the
 * service and does nothing when it is unavailable.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void toggleKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // isActive without a view asks whether any view is the input target, so an active
            // input is hidden using the decor view's window token and otherwise the keyboard is
            // toggled.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            } else {
                // HIDE_NOT_ALWAYS lets a later toggle hide a keyboard shown this way unless the
                // user opened it explicitly.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Hides the keyboard from the window of the given view; a closed keyboard stays closed.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(final EditText editText, final Context context) {
        // The request is posted to the EditText's queue so it runs after pending layout work, when
        // the view can take focus; an immediate call can be ignored for a view that is not ready.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // SHOW_IMPLICIT is a soft request that the input method may decline.
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
