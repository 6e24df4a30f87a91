/*
 * Base fragment for the news screens. It builds its view from the FragmentInitParams annotation on
 * the subclass, sets up an optional title bar, and passes lifecycle calls to any presenters that
 * are set. It also runs a login-then-comment flow. The login dialog starts LoginActivity with a
 * provider type and a stored request code. onActivityResult then acts on codes 1 and 2 once the
 * user is logged in: code 1 reopens the comment dialog with the stored notification, and code 2
 * calls the stored reload callback. rootView is cached across view recreation and is detached from
 * its parent in onDestroyView.
 */
package app.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.module.login.ui.LoginActivity;
import com.bumptech.glide.Glide;

public abstract class BaseFragment<T extends Presenter> extends Fragment
        implements LoadingView, BaseDialogFragment.DialogClickListener, View.OnClickListener {

    /**
     * Copied from titleBarVisible in onCreateView and passed to TitleBar.showSearch.
     */
    private boolean searchVisible;
    /**
     * Set by subclasses and may stay null; every use checks for null, and the comment send step
     * does nothing without it.
     */
    protected T presenter;
    protected NewsFavoritePresenterContract favoritePresenter;
    protected CommentPresenter commentPresenter;
    /**
     * Inflated only once; later onCreateView calls reuse this same view.
     */
    protected View rootView;
    protected int layoutId;
    protected TitleBar titleBar;
    private int leftButtonRes;
    private int titleRes;
    private int logoRes;
    private boolean hasTitleBar;
    private int rightButtonRes;
    private int rightTwoButtonRes;

    /**
     * A requestCode above 0 takes the result path so onActivityResult sees the login; 0 or below
     * does a plain start. Nothing happens when the fragment has no activity.
     */
    public void startLoginActivity(int type, int requestCode) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", type);
            if (requestCode > 0) {
                launchActivityForResult(intent, requestCode);
            } else {
                startActivityFromFragment(intent);
            }
        }
    }

    private BaseDialogFragment loginDialog;
    private Reloadable loginCallback = null;
    /**
     * Chooses the onActivityResult branch: 1 resumes the comment flow, 2 calls loginCallback.
     * showLoginDialog overwrites it.
     */
    private int loginRequestCode = 2;

    public void showLoginDialog(Reloadable callback, int requestCode) {
        this.loginCallback = callback;
        this.loginRequestCode = requestCode;
        // One dialog instance is kept and reused across calls; its buttons come back to
        // onDialogClick in this fragment.
        if (loginDialog == null) {
            loginDialog = new LoginDialog();
        }
        loginDialog.show(getFragmentManager(), "login_d");
        loginDialog.setDialogClickListener(this);
    }

    /**
     * The host activity must be a BaseActivity, or the cast throws ClassCastException.
     */
    public void startActivityFromFragment(Intent intent) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).startActivityCompat(intent);
        }
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        if (getActivity() != null) {
            // Started from the fragment, so the result reaches this fragment's onActivityResult.
            startActivityForResult(intent, requestCode);
        }
    }

    protected abstract void initViews(View view);

    protected CommentDialog commentDialog;
    private CommentNotification pendingComment;
    private CommentNotifyListener commentCallback;

    /**
     * The notification and listener are stored before the login check. If the user is not logged
     * in, the login dialog opens with code 1, and onActivityResult calls this method again with
     * the stored values.
     */
    public void showCommentDialog(final CommentNotification notification, final CommentNotifyListener listener) {
        if (notification == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            ToastUtils.showNoNetwork();
            return;
        }

        this.pendingComment = notification;
        this.commentCallback = listener;

        if (!AppConfig.getInstance().isLoggedIn()) {
            showLoginDialog(null, 1);
            return;
        }

        // A new dialog is built on each call, and its send handler captures this notification and
        // listener.
        commentDialog = new CommentDialog();
        commentDialog.setDialogClickListener(new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onDialogClick(View v) {
                switch (v.getId()) {
                    case R.id.send:
                        if (commentDialog == null)
                            return;
                        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
                            ToastUtils.show(R.string.check_network);
                            return;
                        }

                        // Only with a presenter set does the dialog go into loading and the
                        // caller's notification object get filled with the user's id, comment text
                        // and stored display name and portrait before it goes to the listener.
                        if (presenter != null) {
                            commentDialog.setLoading(true, false);
                            notification.userId = AppConfig.getInstance().getUserId();
                            notification.comment = commentDialog.getComment();
                            notification.name = NewsPreferences.getString("l_name");
                            notification.portrait = NewsPreferences.getString("l_portrait");

                            if (listener != null) {
                                listener.onCommentNotified(notification);
                            }
                        }
                        break;
                }
            }
        });
        commentDialog.show(getFragmentManager(), "d_comment");
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * -1 is not above 0, so the login starts without a result and onActivityResult is never
     * reached.
     */
    protected void loginWithType(int type) {
        startLoginActivity(type, -1);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves the user logged out, so neither code does anything and the
        // login dialog stays open.
        if ((requestCode == 2 ||
                requestCode == 1)
                && AppConfig.getInstance().isLoggedIn()) {
            if (loginDialog != null) {
                loginDialog.dismissDialog();
            }
            // Reopening goes back through the null, network and login checks; now that the user is
            // logged in, the comment dialog is shown.
            if (requestCode == 1) {
                //继续显示评论窗口
                showCommentDialog(pendingComment, commentCallback);
            } else {
                if (loginCallback != null) {
                    loginCallback.onReload();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The annotation is read only when the view is first inflated; a subclass without it
        // throws RuntimeException here.
        if (rootView == null) {
            if (!this.getClass().isAnnotationPresent(FragmentInitParams.class)) {
                throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
            } else {
                FragmentInitParams fragmentInitParams = this.getClass().getAnnotation(FragmentInitParams.class);
                layoutId = fragmentInitParams.layoutId();
                hasTitleBar = fragmentInitParams.hasTitleBar();
                leftButtonRes = fragmentInitParams.leftButtonIcon();
                rightButtonRes = fragmentInitParams.rightButtonIcon();
                rightTwoButtonRes = fragmentInitParams.rightButtonTwoIcon();
                titleRes = fragmentInitParams.titleTextId();
                logoRes = fragmentInitParams.titleBgId();
                searchVisible = fragmentInitParams.titleBarVisible();
            }

            rootView = inflater.inflate(layoutId, container, false);
        }
        // The title bar is rebuilt from the cached values on every call. Its buttons report to
        // this fragment's onClick, which does nothing unless a subclass overrides it.
        if (hasTitleBar) {
            if (getActivity() != null) {
                titleBar = TitleBar.fromView(rootView, R.id.main_title)
                        .setLeftButton(leftButtonRes, this)
                        .setRightButton(rightButtonRes, this)
                        .setLogo(logoRes)
                        .setTitleRes(titleRes)
                        .setRightTwoButton(rightTwoButtonRes, this).showSearch(searchVisible);
            }
        }
        // Runs on every onCreateView, including ones that reuse the cached rootView, so subclasses
        // must handle repeated calls.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginDialog != null) {
            loginDialog.dismissDialog();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (commentPresenter != null) {
            commentPresenter.onDestroy();
        }
        if (favoritePresenter != null) {
            favoritePresenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            // Activity.isDestroyed exists only from API 17; on older devices this pause is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!getActivity().isDestroyed()) {
                    Glide.with(this).pauseRequests();
                }
            }

            // The cached rootView must leave its old parent before the next onCreateView returns
            // it, because a view can have only one parent. When no activity is attached, this step
            // is skipped.
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
        }
    }

    @Override
    public void onDialogClick(View view) {

        // The button ids map to login types 1, 2 and 3; any other id is ignored.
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
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Pauses the image requests in onPause as well when the activity is finishing.
            if (getActivity().isFinishing()) {
                Glide.with(this).pauseRequests();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the main and favorite presenters are resumed; commentPresenter is only destroyed,
        // in onDestroy.
        if (presenter != null) {
            presenter.onResume();
        }
        if (favoritePresenter != null) {
            favoritePresenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics sessions follow the fragment's start/stop pairs, using the host activity.
        AnalyticsTracker.getInstance().startSession(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance().endSession(getActivity());
    }
}
