/*
 * Lifecycle hooks that BaseFragment passes on to its presenters.
 */
package app.news;

public interface Presenter {

    void onResume();

    void onDestroy();

}
