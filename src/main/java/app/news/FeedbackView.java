/*
 * View that reports whether feedback submission succeeded or failed.
 */
package app.news;

/*
 * 意见与反馈 -->视图层接口
 */
public interface FeedbackView extends LoadingView {
    void showSuccess();

    void showFailure();
}
