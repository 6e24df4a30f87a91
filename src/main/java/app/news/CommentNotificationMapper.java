/*
 * Copies the comment text, name, portrait, user id and id of a CommentNotification into a new
 * CommentReply and leaves every other reply field at its default value.
 */
package app.news;

import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.CommentReply;

public class CommentNotificationMapper {

    /**
     * A null notification throws a NullPointerException on the first field read.
     */
    public static CommentReply toReply(CommentNotification notification) {
        CommentReply commentReply = new CommentReply();
        commentReply.comment = notification.comment;
        commentReply.name = notification.name;
        commentReply.portrait = notification.portrait;
        commentReply.userId = notification.userId;
        commentReply.id = notification.id;
        return commentReply;
    }

}
