/*
 * Shows the signed-in user's name, gender icon and portrait from the values LoginActivity stored,
 * and offers logout behind a confirmation dialog. initData rebuilds a LoginBean from AppConfig and
 * NewsPreferences, and showUserInfo fills the views and wires the logout button to onClick.
 * Confirming logout clears AppConfig's login state before the screen closes.
 */
package com.lantato.banews.module.login.ui;

import app.news.AnalyticsTracker;
import app.news.AppConfig;
import app.news.AppDialogFragment;
import com.bumptech.glide.Glide;
import app.news.FragmentInitParams;
import app.news.ImageLoader;
import app.news.NetworkUtils;
import app.news.NewsPreferences;
import app.news.ToastUtils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.login.LoginBean;

@FragmentInitParams(layoutId = R.layout.activity_user,
        hasTitleBar = true,
        titleTextId = R.string.user_info,
        leftButtonIcon = R.drawable.icon_arrow)
public class UserActivity extends BaseActivity {
    /**
     * An empty name leaves the layout's own text. Gender 1 and 2 pick the male and female icons,
     * and any other value, including the stored default 0, picks the remaining one.
     */
    private void showUserInfo(LoginBean user) {
        TextView userName = (TextView) findViewById(R.id.user_name);
        ImageView userGender = (ImageView) findViewById(R.id.user_gender);
        if (!TextUtils.isEmpty(user.name)) {
            userName.setText(user.name);
        }

        if (1 == user.gender) {
            userGender.setImageResource(R.drawable.gender_male);
        } else if (2 == user.gender) {
            userGender.setImageResource(R.drawable.gender_female);
        } else {
            userGender.setImageResource(R.drawable.gender_othrt);
        }

        ImageView urlPortrait = (ImageView) findViewById(R.id.user_image);
        ImageLoader.loadImage(Glide.with(this), user.portrait, urlPortrait);
        // The logout button uses this activity as its listener, so taps reach onClick below.
        findViewById(R.id.login_out).setOnClickListener(this);
        if (titleBar != null) {
            titleBar.setTitleRes(R.string.user_info);
        }
    }

    private void trackEvent(String eventId) {
        AnalyticsTracker.getInstance().logEvent(eventId);
    }

    private void showLogoutDialog() {
        // Without a network only a toast is shown and no dialog opens.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkError();
            return;
        }
        AppDialogFragment dialog = AppDialogFragment.create(9)
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Confirming clears the stored user id and the logged-in flag, closes this
                        // screen and also logs out of Facebook's LoginManager.
                        AppConfig.getInstance().setUserId("");
                        AppConfig.getInstance().setLoggedIn(false);
                        finish();
                        LoginManager.getInstance().logOut();
                        trackEvent("Info_Logout_Click_Y");
                    }
                })
                .setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel dismisses the dialog by the same d_login_o tag it was shown with.
                        dismissDialog("d_login_o");
                    }
                });
        dialog.show(getSupportFragmentManager(), "d_login_o");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        String userId = AppConfig.getInstance().getUserId();

        LoginBean loginBean = new LoginBean();
        // Gender falls back to 0 when it was never stored; name and portrait use getString's own
        // default.
        loginBean.gender = NewsPreferences.getInt("l_gender", 0);
        loginBean.id = userId;
        loginBean.name = NewsPreferences.getString("l_name");
        loginBean.portrait = NewsPreferences.getString("l_portrait");
        showUserInfo(loginBean);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; here only the logout button is handled, logging its click
        // before the dialog opens.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_out:
                trackEvent("Info_Logout_Click");
                showLogoutDialog();
                break;
        }
    }
}
