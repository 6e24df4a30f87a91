/*
 * Builds a Dialog from a context, arguments and a theme resource id.
 */
package app.news;

import android.app.Dialog;
import android.content.Context;

public interface DialogFactory {
    Dialog createDialog(Context context, DialogArgs args, int theme);
}
