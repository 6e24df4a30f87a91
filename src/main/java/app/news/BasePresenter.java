/*
 * Base presenter that passes load start, load end and message callbacks to the view's loading
 * indicator, and leaves the data callbacks empty for subclasses. onDestroy unsubscribes any live
 * subscription and drops the view, after which the null checks make every later callback do
 * nothing.
 */
package app.news;

import rx.Subscription;

public class BasePresenter<T extends LoadingView, V> implements Presenter, ListCallback<V> {
    protected T view;
    protected Subscription subscription;

    public BasePresenter(T view) {
        this.view = view;
    }

    @Override
    public void onDataLoaded(V t, boolean isLocal) {

    }

    @Override
    public void onMessage(String msg, int code) {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void onNewData(V list) {

    }

    @Override
    public void onLoadStart() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onLoadEnd() {
        if (view != null) {
            view.hideLoading();
        }
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Only a subscription that is still live is unsubscribed; a null or finished one is left
        // alone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        view = null;
    }
}
