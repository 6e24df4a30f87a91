/*
 * Adds the progress toggles and the request and finish steps of an update check on top of
 * Presenter.
 */
package app.news;

/**
 * Callbacks the loader uses to drive progress and end an update check.
 */
public interface UpdatePresenterContract extends Presenter {

    void showProgress();

    void hideProgress();

    void requestUpdate();

    void finishUpdate();
}
