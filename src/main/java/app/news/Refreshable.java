/*
 * Two hooks: refresh the data, and retry loading.
 */
package app.news;

public interface Refreshable {

    void refreshData();

    void retryLoad();
}
