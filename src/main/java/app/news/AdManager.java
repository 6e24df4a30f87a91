package app.news;

import android.content.Context;

/**
 * Decides whether a prompt (the update dialog) may be shown, by the given display condition.
 */
public class AdManager {

    private static AdManager instance;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when the condition passes for the context. A null condition never passes.
     */
    public boolean show(DisplayCondition condition, Context context) {
        return condition != null && condition.check(context);
    }
}
