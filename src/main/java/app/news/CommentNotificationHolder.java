/*
 * Binds one comment notification row: author, time, text, avatar, like count and an optional
 * quoted reply. It also wires the reply and like taps. A reply tap goes to the
 * CommentClickListener given to the constructor, along with the bean and the position. A like tap
 * sends a request through likeComment, whose callback updates the bean and redraws the like views
 * only while comment still points at that same bean.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.comment.CommentNotification;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

public class CommentNotificationHolder extends BaseViewHolder<CommentNotification> {

    private CommentClickListener clickListener;
    /**
     * Bean from the last bind; likeComment compares against it to tell whether the row was rebound
     * while the request ran.
     */
    private CommentNotification comment;

    public CommentNotificationHolder(BaseActivity activity, View view, boolean showFull, CommentClickListener clickListener) {
        super(activity, view, showFull);
        this.clickListener = clickListener;
    }

    @Override
    public void bind(final RequestManager requestManager, final FragmentManager supportFragmentManager, final int adapterPosition, final CommentNotification newsBean, RecyclerView recyclerView) {
        comment = newsBean;
        findTextView(R.id.tv_news_summary_digest).setText(TextUtils.isEmpty(newsBean.comment) ? "" : newsBean.comment);
        findTextView(R.id.comment_name).setText(newsBean.name);
        // time is in seconds and is scaled to milliseconds; for example, 1500 becomes 1500000.
        findTextView(R.id.comment_time).setText(ConvertUtils.formatTime(newsBean.time * 1000L));
        TextView tvReply = findTextView(R.id.text_reply);
        tvReply.setText(Html.fromHtml(activity.getResources().getString(R.string.reply)));
        String userId = AppConfig.getInstance().getUserId();
        // The reply link keeps its space but is hidden when the comment's userId equals the
        // current user id, including when both are null.
        tvReply.setVisibility(TextUtils.equals(userId, newsBean.userId) ? View.INVISIBLE : View.VISIBLE);
        ImageLoader.loadImage(requestManager, newsBean.portrait, findImageView(R.id.iv_news_summary_photo));
        bindLikeState(newsBean);
        TextView replyDesc = findTextView(R.id.tv_news_summary_z_comment);
        View replyLayout = findView(R.id.reply_layout);
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCommentClick(v, newsBean, adapterPosition);
                }
            }
        });

        findView(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment that is already liked only shows a toast; this tap never unlikes.
                boolean newState = !newsBean.likeState;
                if (!newState) {
                    ToastUtils.showToast(R.string.already_like);
                } else {
                    likeComment(newsBean);
                }
            }
        });


        // The quoted reply is shown only when it exists and has both a text and a name.
        if (newsBean.commentReply != null && !TextUtils.isEmpty(newsBean.commentReply.comment) && !TextUtils.isEmpty(newsBean.commentReply.name)) {
            replyLayout.setVisibility(View.VISIBLE);
            replyDesc.setText(newsBean.commentReply.initReply());
        } else {
            replyLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Count and state change only on success, and then they are re-rendered while the row still
     * shows that comment. An error leaves the bean untouched.
     */
    private void likeComment(final CommentNotification bean) {
        // Errors go only to the default StringCallback handling.
        ApiRequests.likeComment(bean.id, new StringCallback(BaApp.getAppContext()) {
            @Override
            public void handleError(boolean fromCache, Call call, Response response, ApiException e, Exception oe) {
                super.handleError(fromCache, call, response, e, oe);
            }

            @Override
            public void onSuccess(boolean fromCache, String body, Request request, Response response) {
                bean.likeCount += 1;
                bean.likeState = true;
                // A row rebound to another comment meanwhile keeps that comment's state.
                if (bean == comment) {
                    bindLikeState(bean);
                }
            }
        });
    }

    /**
     * The icon and the count text both use the selected state to mark a liked comment. A count of
     * zero or below shows as 0; for example, -1 shows 0.
     */
    private void bindLikeState(CommentNotification comment) {
        TextView likeView = findTextView(R.id.news_detail_like_text);
        findImageView(R.id.like_button).setSelected(comment.likeState);
        likeView.setSelected(comment.likeState);
        likeView.setText(comment.likeCount > 0 ? comment.likeCount + "" : "0");
    }

}
