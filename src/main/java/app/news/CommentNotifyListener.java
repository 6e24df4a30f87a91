/*
 * Single-method callback that receives one CommentNotification item.
 */
package app.news;

import com.lantato.banews.bean.comment.CommentNotification;

public interface CommentNotifyListener {

    void onCommentNotified(CommentNotification item);
}
