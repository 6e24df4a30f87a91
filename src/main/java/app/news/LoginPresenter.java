/*
 * Turns the provider's indexed callbacks into LoginResultView calls. Type 1 gives onLoginStart,
 * then onLoginSuccess when a valid token already exists. Type 2 gives onLoginCancel followed at
 * once by onLoginError.
 */
package app.news;

import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;

public class LoginPresenter extends BasePresenter<LoginResultView, Object> implements LoginContract {

    /**
     * Fixed to the Facebook provider and has no setter, so a different login backend needs a
     * change to this field.
     */
    private LoginProvider<Object> loginProvider = new FacebookLoginProvider();

    public LoginPresenter(LoginResultView view) {
        super(view);
    }

    @Override
    public void login(FragmentActivity activity, int loginType) {
        // With no view attached, the provider is never called and no login starts.
        if (view != null) {
            loginProvider.login(activity, loginType, new IndexedCallback<Object>() {
                @Override
                public void onPosition(int loginType) {
                    if (loginType == 1) {
                        view.onLoginStart();
                    } else if (loginType == 2) {
                        view.onLoginCancel();
                    }
                }

                @Override
                public void onPositionItem(int loginType, Object data) {
                    if (loginType == 1) {
                        // For type 1 the Facebook provider passes an AccessToken, so this cast
                        // holds for it.
                        AccessToken accessToken = (AccessToken) data;
                        view.onLoginSuccess(accessToken);
                    } else if (loginType == 2) {
                        view.onLoginError();
                    }
                }
            });
        }
    }

}
