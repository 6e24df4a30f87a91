/*
 * Settings screen for font size, push notifications, image loading, cache clearing, app rating,
 * update checks and legal pages; most actions also log an analytics event. An UpdatePresenter
 * drives the cache-size label through onCacheSizeLoading, showCacheSize and onCacheSizeFailed,
 * which move cacheState between calculating, done and failed. It also drives the update check
 * through showLoading, hideLoading and onUpdateChecked. Taps on the push and image rows are
 * forwarded to their switches, whose change listener flips the stored preference. A font-size
 * change is remembered and posted on RxBus as "size_change" when the screen stops.
 */
package com.lantato.banews.module.settings.ui;

import app.news.PromptManager;
import app.news.AnalyticsTracker;
import app.news.AppConfig;
import app.news.BaseDialogFragment;
import app.news.CacheManager;
import app.news.AppDialogFragment;
import app.news.RxBus;
import app.news.FragmentInitParams;
import app.news.FullTextSizeDialog;
import app.news.LatestVersionCondition;
import app.news.NetworkUtils;
import app.news.NewsPreferences;
import app.news.ScoreHelper;
import app.news.ToastUtils;
import app.news.UpdatePresenter;
import app.news.UpdatePresenterContract;
import app.news.UpdateMainView;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.module.about.ui.AboutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen. The UpdateMainView callbacks below also drive the cache-size label and the update
 * check.
 */
@FragmentInitParams(
        layoutId = R.layout.activity_settings,
        titleTextId = R.string.settings,
        leftButtonIcon = R.drawable.icon_arrow,
        hasTitleBar = true)
public class SettingsActivity extends BaseActivity<UpdatePresenterContract>
        implements UpdateMainView, CompoundButton.OnCheckedChangeListener {

    private SwitchButton pushSwitch;
    private SwitchButton imageSwitch;
    private TextView sizeInfoView, cacheSizeView, pushOffMsgView;
    /**
     * AppConfig singleton cached in initView; refreshSizeInfo reads the size label text from it.
     */
    private AppConfig config;

    // 0: idle, 1: login dialog shown
    private int loginState = 0;
    // 1: calculating, 2: done, 3: failed
    private int cacheState = 1;
    /**
     * Set when the text-size dialog reports a click and cleared in onStop, so a single broadcast
     * covers any number of changes during one visit.
     */
    private boolean sizeChanged = false;

    /**
     * Nothing is logged when the label text is empty.
     */
    private void trackTextSize(String eventName, String textSize) {
        if (TextUtils.isEmpty(textSize)) return;
        Map<String, String> map = new HashMap<>();
        map.put("text_size", textSize);
        AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), eventName, map);
    }

    private void trackEvent(String eventName) {
        AnalyticsTracker.getInstance().logEvent(eventName);
    }

    /**
     * The new value is the inverse of the stored "load_image" preference, not the switch state.
     * For example, with a stored false, setLoadImage(true) is called and Set_LowData_Open is
     * logged.
     */
    private void toggleLowData() {
        if (imageSwitch == null) return;
        boolean on = NewsPreferences.getBoolean("load_image", false);
        AppConfig.getInstance().setLoadImage(!on);
        if (!on) {
            trackEvent("Set_LowData_Open");
        } else {
            trackEvent("Set_LowData_Close");
        }
    }

    /**
     * Flips the "push" preference (default true) from its stored value, refreshes the hint and
     * logs the direction; a stored true becomes false and logs Set_Push_Close.
     */
    private void togglePush() {
        if (pushSwitch == null) return;
        boolean on = NewsPreferences.getBoolean("push", true);
        NewsPreferences.putBoolean("push", !on);
        refreshPushHint();
        AnalyticsTracker.getInstance().logEvent(on ? "Set_Push_Close" : "Set_Push_Open");
    }

    private void refreshPushHint() {
        if (pushOffMsgView == null) return;
        boolean on = NewsPreferences.getBoolean("push", true);
        // The off message is visible only while push is stored as disabled.
        pushOffMsgView.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    private void clearCache() {
        // While the size is still being calculated, the user only gets a wait toast; the done and
        // failed states both allow clearing.
        if (cacheState == 1) {
            showToastRes(R.string.waiting);
            return;
        }

        // Both buttons close the dialog by "d_cache", the tag it is shown under. The positive one
        // clears the cache and sets the label to zero without recalculating it.
        AppDialogFragment.create(3)
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        CacheManager.clearCache();
                        cacheSizeView.setText("0.00B");
                        showToastRes(R.string.successful);
                        dismissDialog("d_cache");
                    }
                }).setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog("d_cache");
            }
        }).show(getSupportFragmentManager(), "d_cache");
    }

    private void showTextSizeDialog() {
        BaseDialogFragment dialog = new FullTextSizeDialog();
        dialog.setDialogClickListener(new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onDialogClick(View v) {
                // Any click in the dialog marks a change, re-reads the size label and then logs
                // the new label text.
                sizeChanged = true;
                refreshSizeInfo();
                if (sizeInfoView != null) {
                    trackTextSize("Set_FontSize_Set_Click", sizeInfoView.getText().toString());
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "d_text_size");
    }

    @Override
    public void showCacheSize(String message) {
        if (cacheSizeView != null) cacheSizeView.setText(message);
        // Marks the size as known, which lets clearCache proceed.
        cacheState = 2;
    }

    private void refreshSizeInfo() {
        if (sizeInfoView == null) return;
        sizeInfoView.setText(config.getNewsSizeText());
    }

    @Override
    public void showLoading() {
        // loginState stays 1 while the dialog tagged "d_login_u" is up and goes back to 0 on
        // dismiss; hideLoading closes it by that tag.
        loginState = 1;
        AppDialogFragment.create(1)
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loginState = 0;
                    }
                }).show(getSupportFragmentManager(), "d_login_u");
    }

    @Override
    public void hideLoading() {
        dismissDialog("d_login_u");
    }

    @Override
    public void onCacheSizeLoading() {
        cacheState = 1;
        if (cacheSizeView != null) cacheSizeView.setText(R.string.waiting);
    }

    @Override
    public void onCacheSizeFailed() {
        cacheState = 3;
        if (cacheSizeView != null) cacheSizeView.setText("300k");
    }

    @Override
    public void onUpdateChecked() {
        // Proceeds only while loginState is still 1; otherwise the result is dropped.
        // PromptManager decides with LatestVersionCondition whether the update dialog is shown.
        if (loginState == 0) {
            return;
        }

        LatestVersionCondition condition = new LatestVersionCondition();
        if (PromptManager.getInstance().show(condition, this)) {
            showUpdateDialog(false);
        }
    }

    @Override
    public void initView() {
        sizeInfoView = (TextView) findViewById(R.id.size_info);
        config = AppConfig.getInstance();
        cacheSizeView = (TextView) findViewById(R.id.cache_size);
        pushSwitch = (SwitchButton) findViewById(R.id.tb_push);
        imageSwitch = (SwitchButton) findViewById(R.id.tb_image);
        pushOffMsgView = (TextView) findViewById(R.id.notification_off_msg);
        presenter = new UpdatePresenter(this);
    }

    @Override
    public void initData() {
        refreshSizeInfo();
        refreshPushHint();
        // If change listeners were already attached, setting the checked state here would itself
        // toggle the preference.
        pushSwitch.setChecked(NewsPreferences.getBoolean("push", true));
        imageSwitch.setChecked(AppConfig.getInstance().isLoadImage());
    }

    @Override
    public void initListener() {
        findViewById(R.id.setting_size).setOnClickListener(this);
        findViewById(R.id.setting_push).setOnClickListener(this);
        findViewById(R.id.setting_image).setOnClickListener(this);
        findViewById(R.id.setting_clear).setOnClickListener(this);
        findViewById(R.id.setting_rating).setOnClickListener(this);
        findViewById(R.id.setting_update).setOnClickListener(this);
        findViewById(R.id.setting_disclaimer).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        pushSwitch.setOnCheckedChangeListener(this);
        imageSwitch.setOnCheckedChangeListener(this);
        if (titleBar != null) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is reported after the parent's back handling, with an empty attribute map.
        reportEvent("Set_BackButton_Click", new HashMap<String, String>());
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Both switches arrive here whether they are toggled directly or through their row's
        // performClick.
        switch (button.getId()) {
            case R.id.tb_image:
                toggleLowData();
                break;
            case R.id.tb_push:
                togglePush();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_size:
                showTextSizeDialog();
                trackEvent("Set_FontSize_Set");
                break;
            case R.id.setting_image:
                // Row taps are forwarded to the switch so the change goes through onCheckedChanged
                // like a direct toggle.
                imageSwitch.performClick();
                break;
            case R.id.setting_push:
                pushSwitch.performClick();
                break;
            case R.id.setting_clear:
                clearCache();
                trackEvent("Set_CacheClean_Click");
                break;
            case R.id.setting_rating:
                // With no network, only a toast is shown and the click is not logged, because the
                // method returns before tracking.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(R.string.net_disconnect);
                    return;
                }
                ScoreHelper.openAppStore(BaApp.getAppContext());
                trackEvent("Set_Score_Click");
                break;
            case R.id.setting_update:
                if (presenter != null) presenter.requestUpdate();
                trackEvent("Set_Update_Click");
                break;
            case R.id.setting_disclaimer:
                Intent termsIntent = new Intent(this, AboutActivity.class);
                // Both legal rows open AboutActivity with a string resource id under "k"; only
                // that extra differs between them.
                termsIntent.putExtra("k", R.string.term_service);
                startActivityCompat(termsIntent);
                break;
            case R.id.privacy_policy:
                Intent privacyIntent = new Intent(this, AboutActivity.class);
                privacyIntent.putExtra("k", R.string.privacy_policy);
                startActivityCompat(privacyIntent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posting on stop rather than on each click means listeners get one "size_change" event
        // after the user leaves the screen.
        if (sizeChanged) {
            RxBus.getInstance().post("size_change", true);
            sizeChanged = false;
        }
    }


}
