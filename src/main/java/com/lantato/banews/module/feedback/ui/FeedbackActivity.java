/*
 * Lets the user send a feedback message with an optional contact email. Pressing the right
 * title-bar button runs submitFeedback, which checks the network, the email and the message text
 * in that order and shows a toast at the first failure. When every check passes, the filled
 * NewsFeedbackBean goes to the presenter, and the showSuccess or showFailure callback closes the
 * screen. A text watcher on the message field keeps the character counter current.
 */
package com.lantato.banews.module.feedback.ui;

import app.news.AnalyticsTracker;
import app.news.FeedbackCallback;
import app.news.FeedbackPresenter;
import app.news.FeedbackView;
import app.news.FragmentInitParams;
import app.news.NetworkUtils;
import app.news.WebViewHelper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.feedback.NewsFeedbackBean;

import java.util.HashMap;

@FragmentInitParams(
        layoutId = R.layout.activity_feedback,
        hasTitleBar = true,
        titleTextId = R.string.feedback,
        leftButtonIcon = R.drawable.icon_arrow,
        rightButtonIcon = R.drawable.icon_send
)
public class FeedbackActivity extends BaseActivity<FeedbackCallback> implements FeedbackView,TextWatcher {

    /**
     * Created in initData and reused, so each submit overwrites its email and detail with the
     * current field contents.
     */
    private NewsFeedbackBean feedbackBean;
    private EditText feedbackEdit;
    private TextView wordCountView;
    private EditText emailInput;

    private void trackEvent(String event) {
        AnalyticsTracker.getInstance().logEvent(event);
    }

    /**
     * Returns false once the feedback has been submitted, true otherwise.
     */
    private boolean submitFeedback() {
        // true means nothing was submitted and onClick must stop there; false means the bean was
        // handed to the presenter.
        boolean result = true;
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            result = true;
            showToastRes(R.string.check_network);
        } else {
            if (emailInput != null) {
                String email = emailInput.getText().toString();
                // An empty email is accepted. Only a non-empty address that fails the format check
                // blocks submission.
                if (!TextUtils.isEmpty(email) && !WebViewHelper.isValidEmail(email)) {
                    result = true;
                    showToastRes(R.string.feedback_email_toast);
                } else {
                    if (!TextUtils.isEmpty(email)) {
                        trackEvent("FeedB_EMail_Input");
                    }
                    // If either the message field or the bean is null, the method returns true
                    // without showing any toast.
                    if (feedbackEdit != null) {
                        if (feedbackBean != null) {
                            feedbackBean.email = email;
                            String msg = feedbackEdit.getText().toString();
                            feedbackBean.detail = msg;
                            if (!TextUtils.isEmpty(msg)) {
                                trackEvent("FeedB_Sugg_Input");
                            }
                            if (TextUtils.isEmpty(msg)) {
                                result = true;
                                showToastRes(R.string.feedback_blank_toast);
                            } else {
                                trackEvent("FeedB_Submit_Click");
                                // The presenter gets the bean, and the success toast is shown at
                                // once, before the showSuccess or showFailure callback arrives.
                                presenter.onResult(feedbackBean);
                                result = false;
                                showToastRes(R.string.successful);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void initView() {
        emailInput = (EditText) findViewById(R.id.feedback_email);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        wordCountView = (TextView) findViewById(R.id.feedback_words_number);
        // The presenter must exist before the first submit, because submitFeedback calls it
        // directly.
        presenter = new FeedbackPresenter(this);
    }

    @Override
    public void initData() {
        feedbackBean = new NewsFeedbackBean();
    }

    @Override
    public void initListener() {

        // Depends on initView having already found feedbackEdit.
        feedbackEdit.addTextChangedListener(this);

    }

    @Override
    public void showSuccess() {
        trackEvent("FeedB_Submit_Click_Y");
        // Success and failure both close the screen and differ only in the tracked event.
        finish();
    }

    @Override
    public void showFailure() {
        trackEvent("FeedB_Submit_Click_N");
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportEvent("FeedB_BackButton_Click",new HashMap<>());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // This case has no break. After a successful submit (false) control falls through
                // to the default branch and runs super.onClick with the same view.
                if (submitFeedback()) {
                    return;
                }

            default:
                super.onClick(v);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(wordCountView!=null){
            // s.length() counts characters, so typing "hello" shows 5 through the feedback_words
            // format string.
            wordCountView.setText(getString(R.string.feedback_words,s.length()));
        }
    }
}
