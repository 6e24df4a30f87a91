/*
 * A yes-or-no test evaluated against a Context, implemented by the condition classes.
 */
package app.news;

import android.content.Context;

public interface DisplayCondition {
    boolean check(Context context);
}
