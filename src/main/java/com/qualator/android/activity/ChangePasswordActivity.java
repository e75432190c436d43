/*
 * Collects the old, new and confirm passwords, checks that each is non-empty, and sends all three
 * in a ResetPasswordRequest. The screen closes only after the server reports success, with the
 * server's message shown as a toast. On failure the error goes to AppUtils.handleErrorResponse and
 * the form stays open for another try.
 */
package com.qualator.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.request.ResetPasswordRequest;
import com.qualator.android.util.AppUtils;

public class ChangePasswordActivity extends BaseActivity {
	private EditText mEditOldPassword;
	private EditText mEditNewPassword;
	private EditText mEditConfirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mEditOldPassword = (EditText) findViewById(R.id.edit_old_password);
		mEditNewPassword = (EditText) findViewById(R.id.edit_new_password);
		mEditConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);

		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);
	}

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Trimming also applies to passwords, so surrounding spaces are dropped before the
			// check and the send; " abc " is sent as "abc".
			String oldPassword = mEditOldPassword.getText().toString().trim();
			// The checks stop at the first blank field, in screen order: old, then new, then
			// confirm.
			if (TextUtils.isEmpty(oldPassword)) {
				AppUtils.showAlertDialog(ChangePasswordActivity.this, R.string.old_password_hint);
				return;
			}

			String newPassword = mEditNewPassword.getText().toString().trim();
			if (TextUtils.isEmpty(newPassword)) {
				AppUtils.showAlertDialog(ChangePasswordActivity.this, R.string.new_password_hint);
				return;
			}

			String confirmPassword = mEditConfirmPassword.getText().toString().trim();
			if (TextUtils.isEmpty(confirmPassword)) {
				AppUtils.showAlertDialog(ChangePasswordActivity.this, R.string.confirm_password_hint);
				return;
			}

			// The progress dialog is shown only after all three checks pass, so an empty field
			// never leaves it on screen.
			showProgressDialog();

			ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest();
			resetPasswordRequest.setOldPassword(oldPassword);
			resetPasswordRequest.setNewPassword(newPassword);
			resetPasswordRequest.setConfirmPassword(confirmPassword);
			resetPasswordRequest.setListener(mOnResetPasswordFinishedListener);
			resetPasswordRequest.send(ChangePasswordActivity.this);
		}
	};

	private ResetPasswordRequest.OnResetPasswordFinishedListener mOnResetPasswordFinishedListener = new ResetPasswordRequest.OnResetPasswordFinishedListener() {
		@Override
		public void onResetPasswordFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(ChangePasswordActivity.this, response.getMessage());
				finish();
			} else {
				AppUtils.handleErrorResponse(ChangePasswordActivity.this, response);
			}
			// Runs in both branches, including after finish() on success, because finish() only
			// schedules the activity's destruction and does not end this method.
			hideProgressDialog();
		}
	};
}
