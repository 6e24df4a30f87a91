/*
 * Base for tasks that need a Context, keeping the one passed in for subclasses.
 */
package app.news;

import android.content.Context;

abstract class BaseContextTask implements Task {
    protected Context context;

    BaseContextTask(Context ctx) {
        this.context = ctx;
    }

}
