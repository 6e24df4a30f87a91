/*
 * Presenter operations for a paged list: load more after a last id, refresh, and mark an item
 * read.
 */
package app.news;

public interface CommentListPresenter extends Presenter {

    void loadMore(String last);

    void markRead(String id);

    void refresh();

}
