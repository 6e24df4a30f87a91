/*
 * Presenter callback that receives one result value of type T.
 */
package app.news;

/*
 * 意见与反馈-->模型层与表示层一般接口
 */
public interface FeedbackCallback<T> extends Presenter {

    void onResult(T data);
}
