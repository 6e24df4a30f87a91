/*
 * Login flow callbacks that LoginPresenter drives for start, success with a Facebook token, cancel
 * and error.
 */
package app.news;

import com.facebook.AccessToken;

public interface LoginResultView extends LoadingView {

    void onLoginSuccess(AccessToken accessToken);

    void onLoginStart();

    void onLoginCancel();


    void onLoginError();
}
