/*
 * Generic load callback: a start hook followed by one typed result.
 */
package app.news;

public interface LoadCallback<T> {

    void onStart();

    /**
     * 加载结果
     */
    void onResult(T t);
}
