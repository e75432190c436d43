/*
 * Collects an account and password, checks that neither is blank after trimming, and sends a
 * LoginRequest while a progress dialog is shown. The finished listener closes the screen with
 * RESULT_OK on success, or passes the response to the shared error handler on failure, and hides
 * the dialog in both cases. onCreate binds the input fields that the login click reads, and wires
 * the back button to finish and the find button to open FindPasswordActivity.
 */
package com.qualator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.api.Session;
import com.qualator.android.request.LoginRequest;
import com.qualator.android.util.AppUtils;

public class LoginActivity extends BaseActivity {

	/**
	 * Bound in onCreate and read only by the login click listener, so they are set before any
	 * click can arrive.
	 */
	private EditText mEditAccount;
	private EditText mEditPassword;

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnLoginOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Trimming makes input of only spaces count as empty, so the hint alert shows and
			// nothing is sent; " bob " is sent as "bob".
			String account = mEditAccount.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				AppUtils.showAlertDialog(LoginActivity.this,
						R.string.account_hint);
				return;
			}

			String password = mEditPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				AppUtils.showAlertDialog(LoginActivity.this,
						R.string.password_hint);
				return;
			}

			// The dialog stays up until onLoginFinished hides it, whichever way the request ends.
			showProgressDialog();

			LoginRequest loginRequest = new LoginRequest();
			loginRequest.setAccount(account);
			loginRequest.setPassword(password);
			loginRequest.setListener(mOnLoginFinishedListener);
			loginRequest.send(LoginActivity.this);
		}
	};

	private LoginRequest.OnLoginFinishedListener mOnLoginFinishedListener = new LoginRequest.OnLoginFinishedListener() {

		@Override
		public void onLoginFinished(Response response, Session session) {
			if (response.isSuccess()) {
				AppUtils.showToast(LoginActivity.this, response.getMessage());
				// RESULT_OK tells a caller that started this screen for a result that login
				// worked; on failure the screen stays open so the user can retry.
				setResult(RESULT_OK);
				finish();
			} else {
				AppUtils.handleErrorResponse(LoginActivity.this, response);
			}
			// Runs after both branches, so a failed login also clears the dialog.
			hideProgressDialog();
		}
	};

	private View.OnClickListener mBtnFindOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(mBtnLoginOnClickListener);
		TextView btnFind = (TextView) findViewById(R.id.btn_find);
		btnFind.setOnClickListener(mBtnFindOnClickListener);
		mEditAccount = (EditText) findViewById(R.id.edit_account);
		mEditPassword = (EditText) findViewById(R.id.edit_password);
	}
}
