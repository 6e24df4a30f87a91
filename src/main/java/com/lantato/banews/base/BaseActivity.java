/*
 * Base class for the app's screens. When the class carries FragmentInitParams, onCreate reads
 * layout and title-bar settings from it and sets the content view. It then calls initView,
 * initData and initListener in that order. Subclasses assign presenter, dataPresenter and
 * dataModel, and the base forwards onResume and onDestroy to each one that is non-null. The login
 * flow runs dialog, LoginActivity, onActivityResult: the request code decides whether a stored
 * comment is resent (1) or a Reloadable is reloaded (2). Also here are fragment show/hide helpers,
 * a right-swipe back gesture, an RxBus "finish" event for leaving the news screen, and analytics
 * reporting.
 */
package com.lantato.banews.base;

import android.support.v4.app.ActivityCompat;
import app.news.AnalyticsTracker;
import app.news.AppConfig;
import app.news.BaseDialogFragment;
import app.news.CollectionUtils;
import app.news.CommentDialog;
import app.news.CommentNotifyListener;
import app.news.CommentPresenter;
import app.news.DailyReportHelper;
import app.news.DeviceInfo;
import app.news.AppDialogFragment;
import app.news.DoubleBackExit;
import app.news.RxBus;
import app.news.EventReporter;
import app.news.FacebookInitializer;
import app.news.FragmentInitParams;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import app.news.LocationHelper;
import app.news.LocationRefreshGate;
import app.news.LoginDialog;
import app.news.LoadingView;
import app.news.NetworkUtils;
import app.news.NewsFavoritePresenterContract;
import app.news.NewsPreferences;
import app.news.AppPreferences;
import app.news.Presenter;
import app.news.Reloadable;
import app.news.ScoreHelper;
import android.support.v4.app.DialogFragment;
import app.news.TipsDialog;
import app.news.TitleBar;
import app.news.ToastUtils;
import app.news.DensityUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.module.login.ui.LoginActivity;
import com.lantato.banews.module.news.ui.NewsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Action1;

public abstract class BaseActivity<T extends Presenter> extends AppCompatActivity
        implements LoadingView, BaseDialogFragment.DialogClickListener, View.OnClickListener {
    /**
     * Public and set by subclasses. The base never creates these three and only forwards lifecycle
     * calls to them.
     */
    public T presenter;
    public NewsFavoritePresenterContract dataPresenter;
    public CommentPresenter dataModel;
    /**
     * Filled from the FragmentInitParams annotation. Unannotated subclasses leave it at 0.
     */
    protected int layoutId;
    public TitleBar titleBar;              // 标题栏
    public CommentDialog commentDialog;
    public TipsDialog tipsDialog;

    private BaseDialogFragment loginDialog;         // 登录对话框
    /**
     * Request code for the next LoginActivity launch. 2 means plain login followed by
     * loginCallback.onReload. 1 means resend pendingComment after login. showLoginDialogWithCode
     * overwrites it.
     */
    private int loginRequestCode = 2;
    private Reloadable loginCallback;
    /**
     * Stored by sendComment before any login prompt, so onActivityResult can replay the same
     * comment and listener once the user has logged in.
     */
    private CommentNotification pendingComment;
    private CommentNotifyListener pendingCommentCallback;
    private boolean hasTitleBar;
    private int leftButtonIconId;
    private int rightButtonIconId;
    private int rightTwoButtonIconId;
    private int titleTextId;
    private int logoId;
    /**
     * fullScreen, showSearch and swipeBackEnabled are copied from the annotation's
     * titleBarTransparent, titleBarVisible and immersive values respectively.
     */
    private boolean fullScreen;
    private boolean showSearch;
    private boolean swipeBackEnabled;
    public boolean keepScreenOn = false;
    /**
     * Press position of the current swipe. Both set to 0 marks the gesture as cancelled; see
     * dispatchTouchEvent.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Screen size in pixels, read once at construction through the application context. Used only
     * for the swipe thresholds.
     */
    private final float screenWidth = AppConfig.getInstance()
            .getScreenWidth(BaApp.getAppContext());
    private final float screenHeight = AppConfig.getInstance()
            .getScreenHeight(BaApp.getAppContext());

    /**
     * Non-null once subscribeFinish has registered. This prevents a second subscription and tells
     * onDestroy to unregister.
     */
    private Observable<Boolean> finishSubscription;

    private void commitTransaction(FragmentTransaction transaction) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices always
        // commit. Newer ones skip the commit once the activity is destroyed, which would otherwise
        // throw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
            transaction.commit();
        }
    }

    private void reportVersionEvent(String event, String version, boolean auto) {
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        // "auto" when the update check ran by itself, "setting" when the user started it.
        params.put("source", auto ? "auto" : "setting");
        AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), event, params);
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * type picks the login provider as chosen in onDialogClick (1, 2 or 3). The result arrives in
     * onActivityResult under loginRequestCode. The click event is logged only if the user is still
     * logged out at launch.
     */
    public void startLoginActivity(final int type, int loginRequestCode) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", type);
        if (loginRequestCode > 0) {
            startActivityForResultCompat(intent, loginRequestCode);
        } else {
            startActivityForResultCompat(intent, loginRequestCode);
        }
        if (!AppConfig.getInstance().isLoggedIn()) {
            reportEventName("Menu_LoginButton_Click");
        }
    }

    public void showLoginDialog(Reloadable reloadable) {
        showLoginDialogWithCode(reloadable, 2);
    }

    /**
     * The callback and code are stored before the dialog shows, because onActivityResult reads
     * them later. The single LoginDialog instance is reused across calls, and the click listener
     * is set again on each call.
     */
    public void showLoginDialogWithCode(Reloadable reloadable, int requestCode) {
        loginCallback = reloadable;
        loginRequestCode = requestCode;
        if (loginDialog == null) {
            loginDialog = new LoginDialog();
        }
        loginDialog.show(getSupportFragmentManager(), "login_d");
        loginDialog.setDialogClickListener(this);
    }

    /**
     * Adds every fragment to the container, tagged with its class name, and hides all except the
     * one at initializeIndex. Example: three fragments with index 1 leave fragments 0 and 2
     * hidden. An index outside 0..size-1 hides them all. A null manager or an empty list does
     * nothing.
     */
    public void showFragments(FragmentManager fm, int containerId,
                              int initializeIndex, List<Fragment> fragments) {
        if (fm == null || CollectionUtils.isEmpty(fragments)) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (transaction == null) {
            return;
        }
        final int size = fragments.size();
        for (int i = 0; i < size; i++) {
            Fragment fragment = fragments.get(i);
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != initializeIndex) {
                transaction.hide(fragment);
            }
        }
        commitTransaction(transaction);
    }

    public void switchFragment(FragmentManager fm, Fragment show, Fragment hide) {
        // Passing the same fragment as show and hide (including both null) is a no-op, so
        // switching to the current tab commits nothing.
        if (fm == null || show == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (ft == null) {
            return;
        }
        ft.show(show);
        if (hide == null) {
            // No fragment given to hide: hide every other fragment
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment != show) {
                        ft.hide(fragment);
                    }
                }
            }
        } else {
            ft.hide(hide);
        }
        commitTransaction(ft);
    }

    /**
     * Goes through ActivityCompat with null options so the start works the same on every supported
     * API level.
     */
    public void startActivityForResultCompat(Intent intent, int requestCode) {
        ActivityCompat.startActivityForResult(this, intent, requestCode, null);
    }

    public void startActivityCompat(Intent intent) {
        ActivityCompat.startActivity(this, intent, null);
    }

    /**
     * Entry point for posting a comment. It needs a network connection, then stores the
     * notification and listener. When logged out, it shows the login dialog with code 1, and
     * onActivityResult calls this method again after login. When logged in, it opens a
     * CommentDialog whose send button fills in the notification and hands it to the listener,
     * which does the actual posting.
     */
    public void sendComment(final CommentNotification notification,
                            final CommentNotifyListener listener) {
        if (notification == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            ToastUtils.showNetworkError();
            return;
        }
        pendingComment = notification;
        pendingCommentCallback = listener;
        if (!AppConfig.getInstance().isLoggedIn()) {
            showLoginDialogWithCode(null, 1);
        } else {
            commentDialog = new CommentDialog();
            commentDialog.setDialogClickListener(new BaseDialogFragment.DialogClickListener() {
                @Override
                public void onDialogClick(View view) {
                    switch (view.getId()) {
                        case R.id.send:
                            // Guards against a click arriving after commentDialog has been
                            // cleared.
                            if (commentDialog == null) {
                                return;
                            }
                            if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                                ToastUtils.showToast(R.string.check_network);
                                return;
                            }
                            // Without a presenter, the send click does nothing: no loading state
                            // and no listener call.
                            if (presenter != null) {
                                // The dialog is put into its loading state before the listener
                                // runs. It is not dismissed here, so closing it is left to the
                                // listener's side.
                                commentDialog.setLoading(true, false);
                                // The same notification object is filled in place from the
                                // logged-in user id, the typed text and the cached name and
                                // portrait, so the caller's reference sees these fields too.
                                notification.userId = AppConfig.getInstance().getUserId();
                                notification.comment = commentDialog.getComment();
                                notification.name = NewsPreferences.getString("l_name");
                                notification.portrait = NewsPreferences.getString("l_portrait");
                                if (listener != null) {
                                    listener.onCommentNotified(notification);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            commentDialog.show(getSupportFragmentManager(), "d_comment");
        }
    }

    /**
     * Reports the ids of the given channels as a JSON array.
     */
    public void reportChannels(String id, List<NewsChannelBean> channels) {
        // Null or empty lists send nothing.
        if (channels == null || channels.isEmpty()) {
            return;
        }
        final int size = channels.size();
        JSONArray array = new JSONArray();
        // One JSON element per channel, in list order. For example, three channels give a
        // three-element array.
        for (int i = 0; i < size; i++) {
            NewsChannelBean channel = channels.get(i);
            array.put(channel.id);
        }
        String recommendChannels = array.toString();
        if (!TextUtils.isEmpty(recommendChannels)) {
            Map<String, String> params = new HashMap<>();
            params.put("id", id);
            // Sent together with the ids: the channel-config version from preferences under
            // "c_c_v", or 1 when unset.
            params.put("version", "" + AppPreferences.getInstance().getInt("c_c_v", 1));
            params.put("channels", recommendChannels);
            EventReporter.getInstance(BaApp.getAppContext()).report(params);
        }
    }

    public void reportEvent(String eventName, Map<String, String> params) {
        AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), eventName, params);
    }

    public void reportEventName(String eventName) {
        AnalyticsTracker.getInstance().logEvent(eventName);
    }

    /**
     * Reports at most once per 24 hours, based on the "c_d_r_t" timestamp. On first run, last is
     * 0, so it reports at once. If the last report was at 10:00, a call at 09:59 the next day is
     * skipped and one at 10:01 goes through. The timestamp is saved before reporting, so a report
     * that fails is not retried until the next window.
     */
    public void reportChannelsDaily(List<NewsChannelBean> channels) {
        long now = System.currentTimeMillis();
        long last = AppPreferences.getInstance().getLong("c_d_r_t", 0);
        if (now - last > TimeUnit.HOURS.toMillis(24)) {
            AppPreferences.getInstance().setLong("c_d_r_t", now);
            reportChannels("050104", channels);
            DailyReportHelper.report(BaApp.getAppContext());
        }
    }

    public void showToastText(String message) {
        ToastUtils.showText(message);
    }

    /**
     * Both buttons dismiss through the "d_check_u" tag, which must match the tag the dialog is
     * shown under. The version event records the installed version code and whether the check was
     * automatic.
     */
    public void showUpdateDialog(final boolean autoCheck) {
        AppDialogFragment.create(4)
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The update URL comes from config and is opened with
                        // ScoreHelper.openMarket.
                        String url = AppConfig.getInstance().getUpdateUrl();
                        int versionCode = DeviceInfo.getVersionCode(BaApp.getAppContext());
                        ScoreHelper.openMarket(BaApp.getAppContext(), url);
                        dismissDialog("d_check_u");
                        reportVersionEvent("UpdataDialog_UPDATANOW_Click", "" + versionCode, autoCheck);
                    }
                })
                .setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        int versionCode = DeviceInfo.getVersionCode(BaApp.getAppContext());
                        dismissDialog("d_check_u");
                        reportVersionEvent("UpdataDialog_UPDATALATER_Click", "" + versionCode, autoCheck);
                    }
                })
                .show(getSupportFragmentManager(), "d_check_u");
    }

    /**
     * Dismisses a dialog fragment by tag only if it is attached and visible.
     * dismissAllowingStateLoss lets this run after the state is saved. Any remaining
     * IllegalStateException is swallowed. An unknown tag does nothing.
     */
    public void dismissDialog(String tag) {
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag(tag);
        if (dialogFragment != null && !dialogFragment.isDetached() && !dialogFragment.isHidden()) {
            try {
                dialogFragment.dismissAllowingStateLoss();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void showToastRes(int resId) {
        ToastUtils.showToast(resId);
    }

    // When enabled, a horizontal swipe to the right closes the screen
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        // Worked example on a 1080×1920 screen: the finger must end more than 360 px to the right
        // of where it went down, with less than 240 px of vertical drift. Any move with more than
        // 240 px of vertical drift cancels the gesture until the next press.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - touchDownY) > screenHeight / 8) {
                    touchDownX = 0;
                    touchDownY = 0;
                    // The reset to 0,0 is what the ACTION_UP branch checks to skip a cancelled
                    // swipe.
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchDownX == 0 && touchDownY == 0) {
                    return super.dispatchTouchEvent(ev);
                }
                float scaleX = ev.getX() - touchDownX;
                if (scaleX > screenWidth / 3 && Math.abs(ev.getY() - touchDownY) < screenHeight
                        / 8) {
                    // Triggers back, and the UP event still reaches the views below through the
                    // call at the end of the method.
                    onBackPressed();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears the finishing flag and subscribes to the "finish" event once per activity. The
     * subscription is unregistered in onDestroy. onKeyDown on the news screen posts this event,
     * and its Boolean payload is not read.
     */
    public void subscribeFinish() {
        AppConfig.getInstance().setFinishing(false);
        if (finishSubscription == null) {
            finishSubscription = RxBus.getInstance().observe("finish", Boolean.class);
            finishSubscription.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean initialize) {
                    // DoubleBackExit decides whether this back press should exit. Only then is
                    // location released, the app-wide finishing flag set and the activity
                    // finished.
                    if (DoubleBackExit.handleBackPress()) {
                        LocationHelper.release(BaApp.getAppContext());
                        AppConfig.getInstance().setFinishing(true);
                        finish();
                    }
                }
            });
        }
    }

    public void initTipsDialog() {
        // Built once and then reused. Later calls leave the existing dialog as it is.
        if (tipsDialog == null) {
            int color = getResources().getColor(R.color.background_color_black);
            tipsDialog = new TipsDialog(this).setBackgroundColor(color)
                    .setContent(R.layout.comment_tips, R.string.comment_tips)
                    .setShowAnimation(300, 0.0f, 1.0f).setDismissAnimation(300, 1.0f, 0.0f)
                    .setOutsideTouchable(true).setFocusable(false)
                    .setOutsideColor(getResources().getColor(R.color.outside_color_trans));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the annotation, the layout, full-screen mode and title bar are set up before the
        // init hooks run. Without it, initView must set the content view itself. Facebook SDK
        // initialization runs only for annotated screens.
        if (getClass().isAnnotationPresent(FragmentInitParams.class)) {
            FragmentInitParams params = getClass().getAnnotation(FragmentInitParams.class);
            layoutId = params.layoutId();
            hasTitleBar = params.hasTitleBar();
            leftButtonIconId = params.leftButtonIcon();
            rightButtonIconId = params.rightButtonIcon();
            rightTwoButtonIconId = params.rightButtonTwoIcon();
            titleTextId = params.titleTextId();
            logoId = params.titleBgId();
            fullScreen = params.titleBarTransparent();
            showSearch = params.titleBarVisible();
            swipeBackEnabled = params.immersive();
            if (fullScreen) {
                // Applied before setContentView, so the window flags are in place when the layout
                // is inflated.
                DensityUtils.setFullScreen(this);
            }
            setContentView(layoutId);
            if (hasTitleBar) {
                // Expects a view with id main_title in the layout just set. The left and right
                // buttons route clicks to this activity's onClick.
                titleBar = TitleBar.fromActivity(this, R.id.main_title)
                        .setLeftButton(leftButtonIconId, this)
                        .setRightButton(rightButtonIconId, this)
                        .setLogo(logoId)
                        .setTitleRes(titleTextId)
                        .setRightTwoButton(rightTwoButtonIconId, this)
                        .showSearch(showSearch);
            }
            initView();
            initData();
            initListener();

            FacebookInitializer.initFacebookSdk();
        } else {
            initView();
            initData();
            initListener();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two login request codes are handled. Success is judged by the current login
        // state, not by resultCode, so a cancelled login does nothing.
        if (requestCode == 2 || requestCode == 1) {
            if (AppConfig.getInstance().isLoggedIn()) {
                if (loginDialog != null) {
                    loginDialog.dismissDialog();
                }
                if (requestCode == 1) {
                    // Now that the user is logged in, the replay goes straight to the comment
                    // dialog branch.
                    sendComment(pendingComment, pendingCommentCallback);
                } else if (loginCallback != null) {
                    loginCallback.onReload();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
            case R.id.left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the login dialog and the presenters. It then unregisters the "finish"
        // subscription if there is one, so the bus no longer calls finish on a destroyed activity.
        if (loginDialog != null) {
            loginDialog.dismissDialog();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (dataModel != null) {
            dataModel.onDestroy();
        }
        if (dataPresenter != null) {
            dataPresenter.onDestroy();
        }
        if (finishSubscription != null) {
            RxBus.getInstance().unregister("finish", finishSubscription);
        }
        DensityUtils.fixInputMethodLeak(this);
    }

    @Override
    public void onDialogClick(View view) {
        // Maps each provider button in the login dialog to a login type: 1, 2 or 3. The type goes
        // into LoginActivity's "type" extra.
        switch (view.getId()) {
            case R.id.facebook:
                startLoginActivity(1, loginRequestCode);
                break;
            case R.id.twitter:
                startLoginActivity(2, loginRequestCode);
                break;
            case R.id.google:
                startLoginActivity(3, loginRequestCode);
                break;
            default:
                break;
        }
    }

    // On the news screen, back posts a finish event instead of closing directly
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key. true is returned so the default
        // back handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && this instanceof NewsActivity) {
            RxBus.getInstance().post("finish", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        if (dataPresenter != null) {
            dataPresenter.onResume();
        }
        if (dataModel != null) {
            dataModel.onResume();
        }
        // LocationRefreshGate limits how often the location is refreshed as screens resume.
        if (LocationRefreshGate.shouldRefreshLocation()) {
            LocationHelper.refresh(BaApp.getAppContext());
        }
        // NewsActivity is left out of page-view logging here.
        if (!(this instanceof NewsActivity)) {
            AnalyticsTracker.getInstance().logPageView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session is tied to the visible period: started in onStart and ended in
        // onStop.
        AnalyticsTracker.getInstance().startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance().endSession(this);
    }
}
