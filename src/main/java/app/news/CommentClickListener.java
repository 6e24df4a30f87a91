/*
 * Click callback for a comment notification, carrying the clicked view, the item and its position.
 */
package app.news;

import android.view.View;

import com.lantato.banews.bean.comment.CommentNotification;

public interface CommentClickListener {

    void onCommentClick(View v, CommentNotification item, int position);
}
