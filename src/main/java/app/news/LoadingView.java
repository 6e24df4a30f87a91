package app.news;

/**
 * Shows and hides a loading indicator; BasePresenter calls these around each load.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();
}
