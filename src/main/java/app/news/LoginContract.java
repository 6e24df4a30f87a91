/*
 * A presenter contract; callers pass the hosting activity and an integer login type.
 */
package app.news;

import android.support.v4.app.FragmentActivity;

/**
 * Starts a login of the given type from the activity.
 */
public interface LoginContract extends Presenter {
    void login(FragmentActivity activity,int type);
}
