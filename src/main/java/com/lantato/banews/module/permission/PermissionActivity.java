/*
 * Asks for a set of runtime permissions on behalf of a caller that started it for a result, and
 * reports back through the result code. Each time the activity resumes with a check pending, it
 * requests the permissions if any is denied, and finishes with RESULT_CANCELED otherwise. A denial
 * opens a dialog that either sends the user to app settings or finishes with RESULT_FIRST_USER.
 * The pendingCheck flag is shared by onResume and onRequestPermissionsResult to decide whether a
 * resume should check again.
 */
package com.lantato.banews.module.permission;

import app.news.AppDialogFragment;
import app.news.FragmentInitParams;
import app.news.PermissionChecker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;

@FragmentInitParams(layoutId = R.layout.activity_permissions)
public class PermissionActivity extends BaseActivity {
	private PermissionChecker permissionChecker;
	private boolean pendingCheck;

	/**
	 * This stores the permissions under the extra that initView requires and starts the activity
	 * for a result with the caller's request code.
	 */
	public static void start(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionActivity.class);
		intent.putExtra("com.lantato.banews.permission.extra_permission", permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	private void requestPermissions(String... permissions) {
		ActivityCompat.requestPermissions(this, permissions, 0);
	}

	private boolean allGranted(int[] grantResults) {
		// An empty results array counts as all granted.
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	private String[] getRequestedPermissions() {
		Intent intent = getIntent();
		return intent.getStringArrayExtra("com.lantato.banews.permission.extra_permission");
	}

	private void finishCancelled() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private void showRationaleDialog() {
		AppDialogFragment.create(10).setPositiveCallback(
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
					                    DialogAction which) {
						// Opening settings does not finish the activity, so returning from
						// settings resumes it and the permissions are checked again.
						openAppSettings();
					}
				}).setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog,
			                    DialogAction which) {
				dismissDialog("d_permission");
				setResult(Activity.RESULT_FIRST_USER);
				finish();
			}
		}).show(getSupportFragmentManager(), "d_permission");
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.parse("package:" + getPackageName());
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		if (intent == null ||
				!intent.hasExtra("com.lantato.banews.permission.extra_permission")) {
			// Starting the activity without the permission extra is treated as a programming error
			// and crashes at once.
			throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult" +
						"方法启动!");
		}

		permissionChecker = new PermissionChecker(this);
		// Setting the flag makes the first onResume perform the check.
		pendingCheck = true;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		// A full grant finishes with RESULT_CANCELED, so the caller reads RESULT_CANCELED as
		// granted and RESULT_FIRST_USER as refused. A different request code is handled like a
		// denial.
		if (requestCode == 0 && allGranted(grantResults)) {
			pendingCheck = true;
			finishCancelled();
		} else {
			// With the flag cleared, the next onResume skips its check and only re-arms it, so the
			// permissions are not requested again while the rationale dialog is up.
			pendingCheck = false;
			showRationaleDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingCheck) {
			String[] permissions = getRequestedPermissions();
			// If every permission is already held, for example after returning from settings, the
			// activity finishes without asking.
			if (permissionChecker.anyPermissionDenied(permissions)) {
				requestPermissions(permissions);
			} else {
				finishCancelled();
			}
		} else {
			pendingCheck = true;
		}
	}
}
