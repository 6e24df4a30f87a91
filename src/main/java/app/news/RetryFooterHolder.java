/*
 * Footer row showing a title and icon from a StyleConfig, plus either a retry link or a progress
 * bar chosen by entry.offset used as a state code. Tapping retry sets the state to loading,
 * redraws at once and asks the PositionCallback to reload entry.styleType. The state is stored on
 * the entry, so a later bind shows the last stored state.
 */
package app.news;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class RetryFooterHolder extends BaseViewHolder<StyleConfig> {

    private PositionCallback retryListener;

    public RetryFooterHolder(BaseActivity activity, View view, boolean showFull, PositionCallback retryListener) {
        super(activity, view, showFull);
        this.retryListener = retryListener;
    }

    @Override
    public void bind(final RequestManager requestManager, FragmentManager supportFragmentManager, final int adapterPosition, final StyleConfig entry, RecyclerView recyclerView) {

        findTextView(R.id.comment_title_info).setText(entry.titleRes);
        // The icon sits to the left of the title at its intrinsic size.
        findTextView(R.id.comment_title_info).setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(entry.iconRes), null, null, null);

        final View headFrame = findView(R.id.head_frame);
        final TextView retryView = findTextView(R.id.retry);
        final ProgressBar progressBar = findProgressBar(R.id.progressbar);
        retryView.setText(Html.fromHtml(activity.getString(R.string.retry)));
        updateLoadingState(entry, headFrame, retryView, progressBar);

        // A click listener is attached only when retry is visible after this bind and a callback
        // was given.
        if (retryView.getVisibility() == View.VISIBLE) {
            if (retryListener != null) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting 2 hides retry and shows the progress bar before the reload
                        // request is made.
                        entry.offset = 2;
                        updateLoadingState(entry, headFrame, retryView, progressBar);
                        retryListener.onIndexSelected(entry.styleType);
                    }
                });
            }
        }

    }

    // State: 0 = hidden, 1 = retry shown, 2 = loading
    private void updateLoadingState(StyleConfig entry, View headFrame, TextView retryView, ProgressBar progressBar) {
        // Any offset other than 0 shows the head frame. For example, 2 shows it with only the
        // progress bar, and an unknown value such as 3 shows the frame with both hidden.
        headFrame.setVisibility(entry.offset == 0 ? View.INVISIBLE : View.VISIBLE);
        retryView.setVisibility(entry.offset == 1 ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(entry.offset == 2 ? View.VISIBLE : View.INVISIBLE);
    }

}
