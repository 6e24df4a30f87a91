/*
 * Generic callback that delivers one typed result, with no start hook.
 */
package app.news;

public interface ResultCallback<T> {

    void onResult(T t);
}
