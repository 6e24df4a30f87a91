package app.news;

/**
 * Screen hooks the update presenter calls: toast, navigation, retry, hide content.
 */
public interface UpdateMainView extends LoadingView {

    void showToast(String message);

    void navigateMain();

    void showRetry();

    void hideContent();
}
