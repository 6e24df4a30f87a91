/*
 * Single-method contract for objects that can be told to reload.
 */
package app.news;

public interface Reloadable {

    void onReload();
}
