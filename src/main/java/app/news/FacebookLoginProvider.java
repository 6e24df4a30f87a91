/*
 * Handles login type 1 through the Facebook SDK and login type 2 as a plain report. The callback
 * always hears the type first and then, where this code has one, a result.
 */
package app.news;

import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public class FacebookLoginProvider implements LoginProvider<Object> {

    @Override
    public void login(FragmentActivity activity, int loginType, IndexedCallback<Object> callback) {

        // Called before any branch, so every type, including values other than 1 and 2, reports
        // its position.
        callback.onPosition(loginType);
        if (loginType == 1) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                callback.onPositionItem(loginType, accessToken);
            } else {
                // With no token, or an expired one, this starts the SDK login flow and does not
                // call onPositionItem on this path.
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "user_about_me"));
            }
        } else if (loginType == 2) {
            callback.onPositionItem(loginType, null);
        }
    }
}
