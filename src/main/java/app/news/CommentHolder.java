/*
 * Fills a comment-notification row from a CommentNotification: comment text, author name, time,
 * portrait and an optional quoted reply. Two fields steer the looks. State 1 switches every text
 * to channel_fix_background and draws the photo at half opacity. Style 3 gives the name
 * brand_color and shows the launcher icon in place of the portrait. The reply block is hidden
 * unless the reply is complete.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.comment.CommentNotification;

import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class CommentHolder extends BaseViewHolder<CommentNotification> {

    public CommentHolder(BaseActivity activity, View itemView, boolean isSupportClickEvent) {
        super(activity, itemView, isSupportClickEvent);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager fragmentManager, int position, CommentNotification commentNotification, RecyclerView recycler) {

        TextView title = findTextView(R.id.tv_news_summary_digest);
        // The comment is parsed as HTML, so any markup in it is rendered instead of shown as text.
        title.setText(Html.fromHtml(commentNotification.comment));
        title.setTextColor(activity.getResources().getColor(
                commentNotification.state == 1 ? R.color.channel_fix_background : R.color.primary_text));

        TextView name = findTextView(R.id.comment_name);
        int resId = R.color.primary_text;
        // State 1 is checked first, so it wins over style 3 for the name color.
        if (commentNotification.state == 1) {
            resId = R.color.channel_fix_background;
        } else if (commentNotification.style == 3) {
            resId = R.color.brand_color;
        }
        name.setTextColor(activity.getResources().getColor(resId));
        name.setText(commentNotification.name);

        TextView time = findTextView(R.id.comment_time);
        // The stored time is multiplied by 1000 before formatting, and the long literal makes that
        // product a long.
        time.setText(ConvertUtils.formatTime(commentNotification.time * 1000L));

        ImageView ivPhoto = findImageView(R.id.iv_news_summary_photo);
        ivPhoto.setAlpha(commentNotification.state == 1 ? 0.5f : 1.0f);
        if (commentNotification.style == 3) {
            ivPhoto.setImageResource(R.mipmap.ic_launcher);
        } else {
            ImageLoader.loadImage(requestManager, commentNotification.portrait, ivPhoto);
        }

        TextView replyComment = findTextView(R.id.tv_news_summary_z_comment);
        View reply = findView(R.id.reply_layout);
        // The reply needs a non-empty comment and name; otherwise the block is set GONE, so a
        // recycled row does not show the previous item's reply.
        if (commentNotification.commentReply != null && !TextUtils.isEmpty(commentNotification.commentReply.comment) && !TextUtils.isEmpty(commentNotification.commentReply.name)) {
            reply.setVisibility(View.VISIBLE);
            replyComment.setTextColor(
                    activity.getResources().getColor(
                            commentNotification.state == 1 ? R.color.channel_fix_background : R.color.news_bottom_text_color));
            replyComment.setText(commentNotification.commentReply.initReply());
        } else {
            reply.setVisibility(View.GONE);
        }
    }
}
