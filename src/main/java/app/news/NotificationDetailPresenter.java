package app.news;

/**
 * Presenter that loads the first page of a notification's detail by id.
 */
public interface NotificationDetailPresenter extends Presenter {

    void loadNotificationDetail(String id);

}
