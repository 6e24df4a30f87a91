/*
 * Login backend contract that reports the login type and then results through an IndexedCallback.
 */
package app.news;

import android.support.v4.app.FragmentActivity;

public interface LoginProvider<T> {
    void login(FragmentActivity activity, int loginType, IndexedCallback<T> callback);
}
