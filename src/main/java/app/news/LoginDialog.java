/*
 * A login-choice dialog that a touch outside cannot close. Cancel dismisses it, and each of the
 * three provider buttons goes to the listener, which tells them apart by view id.
 */
package app.news;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.dialog_login;
	}

	@Override
	public void configureDialog(Dialog dialog) {
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void bindViews(View view) {
		TextView facebook = (TextView) view.findViewById(R.id.facebook);
		TextView twitter = (TextView) view.findViewById(R.id.twitter);
		TextView google = (TextView) view.findViewById(R.id.google);
		TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);

		facebook.setOnClickListener(this);
		twitter.setOnClickListener(this);
		google.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancel_btn) {
			dismissDialog();
		} else{
			// With no listener, a provider tap does nothing and the dialog stays open.
			if (listener != null) {
				listener.onDialogClick(view);
			}
		}
	}
}
