/*
 * A singleton gate for prompts. show hands the decision to a DisplayCondition and adds only a null
 * check.
 */
package app.news;

import android.content.Context;

/**
 * Decides whether a prompt (the update dialog) may be shown, by the given display condition.
 */
public class PromptManager {

    private static PromptManager instance;

    private PromptManager() {
    }

    /**
     * Created lazily; the lock is taken only while instance is still null.
     */
    public static PromptManager getInstance() {
        if (instance == null) {
            synchronized (PromptManager.class) {
                if (instance == null) {
                    instance = new PromptManager();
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
