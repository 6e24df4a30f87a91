/*
 * Presents the update screen. On construction it starts a cache-size load, and requestUpdate runs
 * an update check when the network is up. It acts as the listener for the cache size and the
 * contract for the update check, and turns each callback into a call on UpdateMainView.
 */
package app.news;

import com.lantato.banews.app.BaApp;

public class UpdatePresenter extends BasePresenter<UpdateMainView, Void> implements LoadStateListener, UpdatePresenterContract {

    private AppDataLoader loader = new AppDataLoaderImpl(this);

    public UpdatePresenter(UpdateMainView view) {
        super(view);

        // Field initializers run right after super, so loader is set here; onStart reaches the
        // view during construction.
        loader.loadCacheSize(this);
    }

    @Override
    public void onStart() {
        // Called when the cache-size load starts.
        view.onCacheSizeLoading();
    }

    @Override
    public void onMessage(String message) {
        view.showCacheSize(message);
    }

    @Override
    public void onEnd() {
        view.onCacheSizeFailed();
    }

    @Override
    public void showProgress() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void hideProgress() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void requestUpdate() {
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            ToastUtils.showNoNetwork();
        } else if (loader != null) {
            subscription = loader.loadUpdate();
        }
    }

    @Override
    public void finishUpdate() {
        if (view != null) {
            view.onUpdateChecked();
        }
    }
}
