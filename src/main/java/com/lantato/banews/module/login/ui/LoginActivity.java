/*
 * Runs one third-party sign-in chosen by the "type" extra: Facebook for 1 or any unknown value,
 * Twitter for 2 and Google for 3. It then posts the resulting profile to the app's login API. Each
 * provider path ends in a LoginBean with source, uid, name, portrait, gender and email, which
 * submitLogin serializes and sends. Success stores the session in AppConfig and the profile in
 * NewsPreferences, sets RESULT_OK and finishes. Provider results arrive in onActivityResult, which
 * routes them by request code to the Facebook callback manager, the Google sign-in result (code
 * 10) or the Twitter auth client. Every failure path shows a toast, logs a provider-specific _N
 * event and finishes.
 */
package com.lantato.banews.module.login.ui;

import app.news.ApiException;
import okhttp3.Response;
import app.news.ApiRequest;
import app.news.ApiRequests;
import okhttp3.Request;
import app.news.AnalyticsTracker;
import app.news.AppConfig;
import okhttp3.Call;
import app.news.AppDialogFragment;
import app.news.FacebookInitializer;
import app.news.FragmentInitParams;
import app.news.GenderConstants;
import app.news.GsonCallback;
import app.news.JsonHelper;
import app.news.LoginResultView;
import app.news.LoginPresenter;
import app.news.LoginContract;
import app.news.NetworkUtils;
import app.news.NewsPreferences;
import app.news.PackageUtils;
import app.news.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.login.FacebookBean;
import com.lantato.banews.bean.login.LoginBean;

import org.json.JSONObject;

/**
 * 第三方登录
 */
@FragmentInitParams(
        layoutId = R.layout.activity_login,
        titleBarTransparent = true)
public class LoginActivity extends BaseActivity<LoginContract>
        implements LoginResultView,
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created lazily by onLoginStart once the Facebook SDK is initialized; onActivityResult
     * forwards Facebook login results to it.
     */
    private CallbackManager callbackManager;
    /**
     * Created lazily by onLoginCancel, and given every activity result that is neither Facebook's
     * nor code 10.
     */
    private TwitterAuthClient twitterAuthClient;
    /**
     * Built at most once by initGoogleClient, auto-managed by this activity and holding both the
     * sign-in and Plus APIs.
     */
    private GoogleApiClient googleApiClient;

    private void loginByType(int type) {
        //网络不可用
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkError();
            finish();
            return;
        }

        switch (type) {
            case 1:
                // The Facebook SDK is initialized first, because onLoginStart creates the callback
                // manager only when FacebookSdk.isInitialized is true.
                FacebookInitializer.initFacebookSdk();
                presenter.login(this, 1);
                trackEvent("Login_Facebook_Click");
                break;
            case 2:
                presenter.login(this, 2);
                trackEvent("Login_Twitter_Click");
                break;
            case 3:
                // Google sign-in requires this package to be installed; otherwise a reminder toast
                // is shown and the activity closes.
                final boolean hasGoogle = PackageUtils.isInstalled(this, "com.google.android.apps.plus");
                if (!hasGoogle) {
                    ToastUtils.showToast(R.string.remind_install_google_plus);
                    finish();
                    return;
                }

                initGoogleClient();
                startGoogleSignIn();
                trackEvent("Login_Google_Click");
                break;
            // Any other type, including the -1 default from initData, takes the Facebook path.
            default:
                FacebookInitializer.initFacebookSdk();
                presenter.login(this, 1);
                trackEvent("Login_Facebook_Click");
                break;
        }
    }

    /**
     * A missing result or account counts as a Google failure. Portrait and gender come from the
     * Plus person when one is available; without a person the portrait stays empty and gender
     * stays 0.
     */
    private void handleGoogleSignIn(GoogleSignInResult result) {
        if (result == null) {
            ToastUtils.showLoginError();
            trackLoginFailure("googleplus");
            return;
        }
        GoogleSignInAccount signInAccount = result.getSignInAccount();
        if (signInAccount == null) {
            ToastUtils.showLoginError();
            trackLoginFailure("googleplus");
            return;
        }
        Person googleCurrentUser = null;
        if (googleApiClient != null && Plus.PeopleApi.getCurrentPerson(googleApiClient) != null)
            googleCurrentUser = Plus.PeopleApi.getCurrentPerson(googleApiClient);

        String portraitStr = "";
        int gender = 0;
        if (googleCurrentUser != null) {
            Person.Image portrait = googleCurrentUser.getImage();
            if (portrait != null)
                portraitStr = portrait.getUrl();
            gender = googleCurrentUser.getGender();
        }
        // Name, id and email come from the sign-in account itself, so they are filled even when no
        // Plus person was found.
        String name = signInAccount.getDisplayName();
        String userID = signInAccount.getId();

        LoginBean bean = new LoginBean();
        bean.portrait = portraitStr;
        bean.name = name;
        bean.uid = userID;
        bean.gender = gender;
        bean.email = signInAccount.getEmail();
        bean.source = "googleplus";
        submitLogin(bean);
    }

    /**
     * If the bean serializes to an empty string, no request is made and the activity stays open
     * with no loading dialog.
     */
    private void submitLogin(final LoginBean bean) {
        String json = new JsonHelper<LoginBean>().toJson(bean);
        if (!TextUtils.isEmpty(json)) {
            ApiRequests.login(json, new GsonCallback<LoginBean>(BaApp.getAppContext(), LoginBean.class) {
                @Override
                public void prepareRequest(ApiRequest request) {
                    super.prepareRequest(request);
                    // The loading dialog appears when the request is prepared and is closed either
                    // on success or in onLoginFailed.
                    showLoading();
                }

                @Override
                public void handleError(boolean fromCache, Call call,
                                        Response response,
                                        ApiException apiErr,
                                        Exception error) {
                    super.handleError(fromCache, call, response, apiErr, error);
                    // Errors log the failure against the source of the bean that was sent.
                    onLoginFailed(bean);
                }

                @Override
                public void onSuccess(boolean fromCache, LoginBean loginBean,
                                      Request request,
                                      Response response) {
                    hideLoading();
                    if (loginBean == null) {
                        onLoginFailed(bean);
                        return;
                    }

                    // Login state and user id go to AppConfig, and profile fields go under l_ keys
                    // in NewsPreferences; UserActivity reads l_name, l_portrait and l_gender back
                    // to build its page.
                    AppConfig.getInstance().setLoggedIn(true);
                    AppConfig.getInstance().setUserId(loginBean.id);

                    // 记录
                    NewsPreferences.putString("l_name", loginBean.name);
                    NewsPreferences.putString("l_portrait", loginBean.portrait);
                    NewsPreferences.putInt("l_gender", loginBean.gender);
                    NewsPreferences.putString("l_source", loginBean.source);

                    showToastRes(R.string.successful);
                    // RESULT_OK is set before finish so the caller receives it; the success event
                    // uses the source returned by the server, not the one sent.
                    setResult(RESULT_OK);
                    finish();
                    trackLoginSuccess(loginBean.source);
                }
            });
        }
    }

    /**
     * Shared end of a failed submit: toast, close the dialog, log a failure for the bean's source
     * when a bean is given, and close the activity.
     */
    private void onLoginFailed(LoginBean bean) {
        ToastUtils.showLoginError();
        hideLoading();
        if (bean != null)
            trackLoginFailure(bean.source);
        finish();
    }

    private void trackEvent(String eventName) {
        AnalyticsTracker.getInstance().logEvent(eventName);
    }

    /**
     * Maps a source to its _Y event; any value other than facebook, twitter or googleplus, null
     * included, logs nothing because equals is called on the literal.
     */
    private void trackLoginSuccess(String via) {
        if ("facebook".equals(via)) {
            trackEvent("Login_Facebook_Click_Y");
        } else if ("twitter".equals(via)) {
            trackEvent("Login_Twitter_Click_Y");
        } else if ("googleplus".equals(via)) {
            trackEvent("Login_Google_Click_Y");
        }
    }

    /**
     * Mirror of trackLoginSuccess with _N events and the same silent handling of unknown or null
     * sources.
     */
    private void trackLoginFailure(String via) {
        if ("facebook".equals(via)) {
            trackEvent("Login_Facebook_Click_N");
        } else if ("twitter".equals(via)) {
            trackEvent("Login_Twitter_Click_N");
        } else if ("googleplus".equals(via)) {
            trackEvent("Login_Google_Click_N");
        }
    }

    /**
     * The early return means loginByType and onActivityResult together build at most one client;
     * enableAutoManage ties connect and disconnect to this activity and routes connection failures
     * to onConnectionFailed.
     */
    private void initGoogleClient() {
        if (googleApiClient != null) return;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();
    }

    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Request code 10 is the one onActivityResult treats as a Google sign-in result.
        startActivityForResult(signInIntent, 10);
    }

    @Override
    public void onLoginSuccess(final AccessToken accessToken) {
        // Fetches the Facebook user's id, name, link, gender, picture and locale asynchronously;
        // the callback turns the JSON into a FacebookBean, then into a LoginBean for submitLogin.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                        if (jsonObject == null) {
                            ToastUtils.showLoginError();
                            trackLoginFailure("facebook");
                            finish();
                            return;
                        }
                        FacebookBean result = new JsonHelper<FacebookBean>().fromJson(jsonObject.toString(), FacebookBean.class);
                        if (result == null) {
                            ToastUtils.showLoginError();
                            trackLoginFailure("facebook");
                            finish();
                            return;
                        }
                        LoginBean loginBean = new LoginBean();
                        loginBean.source = "facebook";
                        // Email is always empty for Facebook, and email is not among the requested
                        // fields.
                        loginBean.email = "";
                        loginBean.portrait = result.picture.data.url;
                        loginBean.name = result.name;
                        // Gender text is matched case-insensitively against GenderConstants: male
                        // becomes 1, female 2, anything else including null 0, the same codes
                        // UserActivity maps to icons.
                        if (GenderConstants.MALE.equalsIgnoreCase(result.gender)) {
                            loginBean.gender = 1;
                        } else if (GenderConstants.FEMALE.equalsIgnoreCase(result.gender)) {
                            loginBean.gender = 2;
                        } else {
                            loginBean.gender = 0;
                        }
                        loginBean.uid = result.id;
                        submitLogin(loginBean);
                    }
                }
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,gender,picture,locale");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        int type = intent.getIntExtra("type", -1);
        loginByType(type);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLoginStart() {
        // Builds and registers the Facebook callback at most once; if the SDK is not initialized
        // yet, nothing happens and callbackManager stays null.
        if (callbackManager == null && FacebookSdk.isInitialized()) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                public void handleSuccess(LoginResult loginResult) {
                    onLoginSuccess(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onError(FacebookException e) {
                    ToastUtils.showLoginError();
                    trackLoginFailure("facebook");
                    finish();
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    handleSuccess(loginResult);
                }
            });
        }
    }

    @Override
    public void onLoginCancel() {
        // Only makes sure a TwitterAuthClient exists; onActivityResult calls this before handing a
        // result to it.
        if (twitterAuthClient == null) {
            twitterAuthClient = new TwitterAuthClient();
        }
    }

    @Override
    public void onLoginError() {
        // Starts Twitter login. Obtaining a session is not enough: the account is then verified,
        // the returned user supplies email and profile image, and name and numeric id come from
        // the session.
        TwitterCore.getInstance().logIn(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                trackLoginFailure("twitter");
                finish();
            }

            @Override
            public void success(final Result<TwitterSession> result) {
                TwitterApiClient apiClient = Twitter.getApiClient(result.data);
                apiClient.getAccountService().verifyCredentials(
                        true,
                        true,
                        new com.twitter.sdk.android.core.Callback<User>() {
                            @Override
                            public void failure(TwitterException e) {
                                ToastUtils.showLoginError();
                                trackLoginFailure("twitter");
                                finish();
                            }

                            @Override
                            public void success(Result<User> userResult) {
                                TwitterSession session = result.data;
                                LoginBean loginBean = new LoginBean();
                                loginBean.source = "twitter";
                                loginBean.email = userResult.data.email;
                                // Twitter logins always store gender 0, which UserActivity shows
                                // with the icon used for neither 1 nor 2.
                                loginBean.gender = 0;
                                loginBean.name = session.getUserName();
                                loginBean.portrait = userResult.data.profileImageUrl;
                                loginBean.uid = session.getUserId() + "";
                                submitLogin(loginBean);
                            }
                        });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's login request code is checked first; if the manager is missing, onLoginStart
        // is called so the result has somewhere to go.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            if (callbackManager == null) {
                onLoginStart();
            }
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10) {
            if (googleApiClient == null) {
                initGoogleClient();
            }

            // If the Plus API is not connected, the activity closes without reading the result or
            // logging a failure.
            if (!googleApiClient.hasConnectedApi(Plus.API)) {
                finish();
                return;
            }
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(result);
        } else {
            // Every other request code is treated as Twitter's: the client is created if needed,
            // then given the result.
            onLoginCancel();
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
        // The base class receives every result, after the provider handlers have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called by the auto-managed Google client when connecting fails, and counted as a Google
        // login failure.
        ToastUtils.showLoginError();
        trackLoginFailure("googleplus");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is assigned before super.onCreate, so it is already set if the base
        // class's creation path runs initData and reaches loginByType.
        presenter = new LoginPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoading() {
        // The loading dialog and hideLoading share the tag d_login_p, which is how dismissDialog
        // finds the dialog.
        AppDialogFragment dialog = AppDialogFragment.create(2);
        dialog.show(getSupportFragmentManager(), "d_login_p");
    }

    @Override
    public void hideLoading() {
        dismissDialog("d_login_p");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests registered under "/login" once the activity is destroyed.
        ApiRequests.cancelRequests("/login");
    }
}
