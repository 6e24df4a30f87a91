/*
 * Presenter operations for a comment page: load more or refresh, each starting from a given last
 * id.
 */
package app.news;

public interface CommentsPagePresenter extends Presenter {

    void loadMore(String last);

    void refresh(String last);
}
