/*
 * Binds the account tab's views once, then refreshes them through showUser whenever the tab comes
 * back into view: on resume, when it is unhidden, and on a reload. showUser reads the login state,
 * the profile fields and the notification flag from preferences. The click handler opens the
 * matching screen, or the login dialog for a logged-out user.
 */
package app.news;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantato.banews.R;
import com.lantato.banews.module.comment.ui.CommentNotificationActivity;
import com.lantato.banews.module.favorite.ui.FavoriteActivity;
import com.lantato.banews.module.feedback.ui.FeedbackActivity;
import com.lantato.banews.module.login.ui.UserActivity;
import com.lantato.banews.module.settings.ui.SettingsActivity;

/**
 * The "Me" tab: the reader's account (log in, or the profile once logged in), favorites, comment
 * notifications with their red dot, settings and feedback.
 */
@FragmentInitParams(layoutId = R.layout.fragment_me)
public class MeFragment extends BaseFragment implements Reloadable {
    private ImageView userImage;
    private TextView userName;
    private View notificationDot;

    @Override
    protected void initViews(View view) {
        // Makes a repeated call do nothing: once userName is set, the views and listeners stay
        // bound to the first view that was passed in.
        if (userName != null) {
            return;
        }
        userImage = (ImageView) view.findViewById(R.id.user_image);
        userName = (TextView) view.findViewById(R.id.user_name);
        notificationDot = view.findViewById(R.id.menu_red_tips);
        view.findViewById(R.id.me_user).setOnClickListener(this);
        view.findViewById(R.id.me_favorite).setOnClickListener(this);
        view.findViewById(R.id.me_notification).setOnClickListener(this);
        view.findViewById(R.id.me_settings).setOnClickListener(this);
        view.findViewById(R.id.me_feedback).setOnClickListener(this);
        showUser();
    }

    /**
     * Shows the stored name and portrait while logged in, otherwise the login prompt.
     */
    private void showUser() {
        // Returns early until initViews has bound the views, so a resume or reload that comes
        // first does nothing.
        if (userName == null) {
            return;
        }
        if (AppConfig.getInstance().isLoggedIn()) {
            userName.setText(NewsPreferences.getString("l_name"));
            String portrait = NewsPreferences.getString("l_portrait");
            // Without a stored portrait, the logged-in branch leaves whatever image was already
            // showing.
            if (!TextUtils.isEmpty(portrait)) {
                ImageLoader.loadImage(Glide.with(this), portrait, userImage);
            }
        } else {
            userName.setText(R.string.me_login);
            userImage.setImageResource(R.mipmap.ic_launcher);
        }
        // The c_s_r_t flag, false when it was never set, decides the dot; INVISIBLE keeps the
        // dot's layout space.
        boolean unread = AppPreferences.getInstance().getBoolean("c_s_r_t", false);
        notificationDot.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
    }

    private void open(Class<?> activity) {
        startActivityFromFragment(new Intent(getActivity(), activity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_user:
                if (AppConfig.getInstance().isLoggedIn()) {
                    open(UserActivity.class);
                } else {
                    // A tap while logged out opens the login dialog with this fragment and type 2
                    // instead of the profile.
                    showLoginDialog(this, 2);
                }
                break;
            case R.id.me_favorite:
                open(FavoriteActivity.class);
                break;
            case R.id.me_notification:
                // Opening the notifications reads them: the red dots go out.
                AppPreferences.getInstance().setBoolean("c_s_r_t", false);
                RxBus.getInstance().post("comment", true);
                open(CommentNotificationActivity.class);
                break;
            case R.id.me_settings:
                open(SettingsActivity.class);
                break;
            case R.id.me_feedback:
                open(FeedbackActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReload() {
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab that is hidden and shown again does not pass through onResume, so the user row is
        // refreshed here as well.
        if (!hidden) {
            showUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }
}
