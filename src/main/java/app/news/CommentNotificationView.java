/*
 * View type bound to CommentPresenterImpl; it adds nothing beyond LoadingView.
 */
package app.news;

public interface CommentNotificationView extends LoadingView {

}
