/*
 * Handles the like toggle and counters for the news rows that extend this class. bindStats stores
 * the bound item in the news field and paints the comment count and like state. The click listener
 * then reads and changes that same item, so bindStats must run before any click is handled. A like
 * shows at once and is sent to the server at most once per item, while an unlike only changes the
 * local counters.
 */
package app.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;
import okhttp3.Request;
import okhttp3.Response;

abstract class LikeableHolder extends BaseViewHolder<NewsListBean> implements View.OnClickListener {
    /**
     * Only bindStats sets this, so the click handlers act on the item bound last and can see null
     * before the first bind.
     */
    private NewsListBean news;

    LikeableHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    /**
     * tempLikeState records that a like request was sent for this item. Nothing in this class
     * clears it, so a like made after an unlike stays local.
     */
    private void markLiked(ImageView likeIcon, TextView likeCount) {
        news.tempLikeState = true;
        news.likedCount = news.likedCount + 1;
        news.isLike = 1;
        likeCount.setText(formatLikeCount());
        likeIcon.setSelected(true);
        likeCount.setSelected(true);
    }

    private void markUnliked(ImageView likeIcon, TextView likeCount) {
        news.likedCount = news.likedCount - 1;
        news.isLike = 0;
        likeCount.setText(formatLikeCount());
        likeIcon.setSelected(false);
        likeCount.setSelected(false);
    }

    private void onLikeClick() {
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            // Offline, a like click only shows the network error and changes nothing.
            ToastUtils.showNetworkError();
        } else if (news != null) {
            ImageView likeIcon = findImageView(R.id.like);
            TextView likeCount = findTextView(R.id.like_num);

            if (news.isLike == 1) {
                markUnliked(likeIcon, likeCount);
            } else {
                // the like is sent to the server only once per item
                if (!news.tempLikeState) {
                    sendLike();
                }
                markLiked(likeIcon, likeCount);
            }
        }
    }

    private void sendLike() {
        if (!TextUtils.isEmpty(news.id)) {
            // Nothing is done with the response; the local like that markLiked sets stays in place
            // whatever the request's outcome.
            ApiRequests.likeNews(news.id, new StringCallback(BaApp.getAppContext(), true) {
                @Override
                public void onSuccess(boolean fromCache, String body, Request request, Response response) {
                }
            });
        }
    }

    /**
     * A negative count is first set to 0 in the item itself. Then 0 shows as empty, counts up to
     * 9999 show as the number and higher counts show "9999+"; for example 0 gives "", 42 gives
     * "42" and 12000 gives "9999+".
     */
    private String formatLikeCount() {
        String cnt = "";
        if (news.likedCount < 0) {
            news.likedCount = 0;
        }
        if (news.likedCount <= 9999 && news.likedCount > 0) {
            cnt = "" + news.likedCount;
        }
        if (news.likedCount > 9999) {
            cnt = "9999+";
        }
        return cnt;
    }

    protected void bindStats(NewsListBean bean) {
        news = bean;

        TextView videoComment = findTextView(R.id.video_comment);
        if (bean.commentCount > 0) {
            videoComment.setText("" + bean.commentCount);
        } else {
            videoComment.setText("");
        }

        ImageView likeIcon = findImageView(R.id.like);
        TextView likeCount = findTextView(R.id.like_num);
        View likeView = findView(R.id.like_view);

        likeCount.setText(formatLikeCount());
        likeIcon.setSelected(bean.isLike == 1);
        likeCount.setSelected(bean.isLike == 1);

        // Subclasses can register this same listener on other views, as VideoSpaceHolder does for
        // video_space; onClick picks the action by view id.
        likeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_view:
                onLikeClick();
                break;
            case R.id.video_space:
                VideoNavigator.openVideo(activity, news);
                break;
        }
    }
}
