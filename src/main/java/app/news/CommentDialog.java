/*
 * A bottom-aligned comment dialog. bindViews registers the dialog as the edit box's text watcher
 * and IME listener, starts with Send disabled and opens the keyboard. Each text change turns Send
 * on or off and updates the character count. A Send tap goes to the listener only when no load is
 * running and the trimmed text is not empty. setLoading(true) blocks further sends until
 * setLoading(false, …) runs, and every dismissal calls reset.
 */
package app.news;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantato.banews.dialog.widget.CommentEditText;

public class CommentDialog extends BaseDialogFragment implements TextWatcher, View.OnClickListener, CommentEditText.ImeListener {

	// 当前加载状态
	private int loadingState = 0;
	/**
	 * These views stay null until bindViews runs, and each method that uses them checks for null
	 * first.
	 */
	private ProgressBar progressBar;
	private TextView feedbackCount;
	private CommentEditText commentEdit;
	private TextView sendButton;

	@Override
	public int getLayoutId() {
		return R.layout.dialog_comment;
	}

	@Override
	public void configureDialog(Dialog dialog) {
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void bindViews(View view) {

		this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_wait);
		this.feedbackCount = (TextView) view.findViewById(R.id.feedback_words_number);
		this.commentEdit = (CommentEditText) view.findViewById(R.id.comment);
		this.commentEdit.addTextChangedListener(this);
		this.commentEdit.setImeListener(this);

		TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
		this.sendButton = (TextView) view.findViewById(R.id.send);
		// Send starts disabled because the box is empty; afterTextChanged turns it on once a
		// character is typed.
		setSendEnabled(false);

		cancel.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		// 默认打开键盘
		KeyboardUtils.showKeyboard(commentEdit, getContext());

	}

	/*
	 * 控制加载状态
	 * loading = true 时显示进度条
	 * loading = false 时隐藏进度条，clearText = true 时清空输入框
	 */
	public void setLoading(boolean loading, boolean clearText) {
		// Returns early if the views are not bound or the fragment is detached, so loadingState
		// stays as it was.
		if (this.commentEdit == null || this.progressBar == null || this.getActivity() == null) {
			return;
		}
		// While loadingState is 1, onClick ignores Send taps, which stops a second submission
		// during a load.
		if (loading) {
			// 进入加载状态
			this.loadingState = 1;
			this.progressBar.setVisibility(View.VISIBLE);

		} else {
			// 退出加载状态
			this.loadingState = 0;
			if (clearText) {
				// Clearing the text fires afterTextChanged, which disables Send and resets the
				// count to 0.
				this.commentEdit.setText("");
			}
			this.progressBar.setVisibility(View.GONE);
		}
	}



	@Override
	public void afterTextChanged(Editable editable) {

		// Uses the untrimmed length, so "  " enables Send, but onClick trims and still rejects it.
		if (editable.length() > 0) {
			this.setSendEnabled(true);
		} else {
		  this.setSendEnabled(false);
		}
		if (this.feedbackCount != null) {
			this.feedbackCount.setText(getResources().getString(R.string.feedback_words, editable.length()));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void reset() {
		if (this.commentEdit == null || this.getActivity() == null) {
			return;
		}
		// Hides the progress bar, sets loadingState to 0 and empties the text before hiding the
		// keyboard.
		setLoading(false, true);
		KeyboardUtils.hideKeyboard(commentEdit);

	}

	public String getComment() {

		String comment = "";
		if (this.commentEdit == null || this.getActivity() == null) {
			return comment;
		}
		// Trims surrounding whitespace, so "  hi " returns "hi" and whitespace-only input returns
		// "".
		comment = commentEdit.getText().toString().trim();

		if (TextUtils.isEmpty(comment)) {
			comment = "";
		}
		return comment;
	}



	@Override
	public void onBackPressed() {
		dismissDialog();
	}

	@Override
	public int getTheme() {
		return R.style.BottomDialog;
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.cancel_btn) {
			dismissDialog();
		} else {
			// Four conditions must all hold: not loading, the box is bound, the trimmed text is
			// non-empty, and a listener is set.
			if (this.loadingState != 1 && this.commentEdit != null && !TextUtils.isEmpty(commentEdit.getText().toString().trim()) && listener != null) {
				listener.onDialogClick(view);
			}
		}
	}

	/**
	 * Sets clickability and colour together, so a disabled Send both ignores taps and shows the
	 * content text colour.
	 */
	private void setSendEnabled(boolean clickable) {
	  if (this.sendButton == null || this.getActivity() == null) {
	    return;
    }
	    this.sendButton.setClickable(clickable);
    if (clickable) {
	    this.sendButton.setTextColor(getResources().getColor(R.color.brand_color));
    } else {
      this.sendButton.setTextColor(getResources().getColor(R.color.content_text_color));

    }
  }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Every dismissal clears the draft and hides the keyboard.
		reset();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stretches the window to full width with wrapped height and pins it to the bottom of the
		// screen.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
