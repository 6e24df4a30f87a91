/*
 * Presenter that sends feedback through FeedbackModelImpl and maps the model's callbacks to the
 * view: onNewData leads to showSuccess, onMessage to showFailure, and onResult feeds a bean back
 * into submitFeedback.
 */
package app.news;

import com.lantato.banews.bean.feedback.NewsFeedbackBean;

/*
 * 意见与反馈-->表示层
 */
public class FeedbackPresenter extends BasePresenter implements FeedbackCallback {

    private FeedbackModel model = new FeedbackModelImpl();

    public FeedbackPresenter(FeedbackView view) {
        super(view);
    }

    public void submitFeedback(NewsFeedbackBean bean) {
        if (model != null) {
            model.submitFeedback(this, bean);
        }
    }

    @Override
    public void onMessage(String message, int code) {
        if (view != null) {
            ((FeedbackView) view).showFailure();
        }
    }

    /**
     * The shown model passes null here, so the cast yields null and handleSuccess does not read
     * the string anyway.
     */
    @Override
    public void onNewData(Object o) {
        handleSuccess((String) o);
    }

    @Override
    public void onResult(Object o) {
        submitFeedback((NewsFeedbackBean) o);
    }

    public void handleSuccess(String s) {
        if (view != null) {
            ((FeedbackView) view).showSuccess();
        }
    }
}
