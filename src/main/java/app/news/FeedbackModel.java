/*
 * Declares submitting a feedback bean, reporting progress through a ListCallback.
 */
package app.news;

import com.lantato.banews.bean.feedback.NewsFeedbackBean;

/*
 * 意见与反馈-->模型层抽象接口
 */
public interface FeedbackModel {
    void submitFeedback(ListCallback<String> callback, NewsFeedbackBean bean);
}
