/*
 * A GsonCallback fixed to String, so the data is delivered as text.
 */
package app.news;

import android.content.Context;

/**
 * Hands on the raw text of the envelope's data.
 */
public abstract class StringCallback extends GsonCallback<String> {

    /**
     * Uses the two-argument base constructor, so the base defaults apply.
     */
    public StringCallback(Context context) {
        super(context, String.class);
    }

    /**
     * quiet: failures are not logged.
     */
    public StringCallback(Context context, boolean quiet) {
        super(context, String.class, false, quiet);
    }
}
