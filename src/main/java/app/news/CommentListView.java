/*
 * View type for comment lists; it adds nothing to ChannelListView, from which the presenters'
 * onItemInserted calls come.
 */
package app.news;

public interface CommentListView<R> extends ChannelListView<R> {

}
