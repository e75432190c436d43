/*
 * Shows the account and nickname passed in the launching intent, and lets the user change the
 * nickname, change the password or log out. A nickname edit goes through ChangeNicknameActivity,
 * started for a result under REQUEST_NAME. The returned name is shown at once and then sent with
 * UpdateAccountRequest, whose listener toasts and broadcasts UPDATE_ACCOUNT on success. Logout
 * first asks for confirmation in a dialog, then sends LogoutRequest, and on success returns to
 * MainActivity. Each request shows the progress dialog before sending, and its listener hides it
 * after either outcome.
 */
package com.qualator.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.constant.ActionType;
import com.qualator.android.dialog.CustomAlertDialog;
import com.qualator.android.request.LogoutRequest;
import com.qualator.android.request.UpdateAccountRequest;
import com.qualator.android.util.AppUtils;

public class AccountSettingActivity extends BaseActivity {
	/**
	 * Request code given to startActivityForResult for the nickname screen and checked in
	 * onActivityResult; results under any other code are ignored.
	 */
	public static final int REQUEST_NAME = 1;

	private TextView mTxtAccount;
	private TextView mTxtName;

	private UpdateAccountRequest.OnUpdateAccountFinishedListener mOnUpdateAccountFinishedListener = new UpdateAccountRequest.OnUpdateAccountFinishedListener() {
		@Override
		public void onUpdateAccountFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(AccountSettingActivity.this, response.getMessage());
				
				// Sent only on success, so receivers registered for UPDATE_ACCOUNT refresh only
				// after the server accepted the new name.
				Intent intent = new Intent(ActionType.UPDATE_ACCOUNT);
				sendBroadcast(intent);
			} else {
				AppUtils.handleErrorResponse(AccountSettingActivity.this, response);
			}
			// Runs in both branches, so the spinner shown by updateAccount is dismissed whether
			// the update succeeds or fails.
			hideProgressDialog();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);

		Intent intent = getIntent();
		// When an extra is absent, getStringExtra returns null and the matching TextView shows
		// empty text.
		String name = intent.getStringExtra("name");
		String account = intent.getStringExtra("account");

		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		LinearLayout btnNickname = (LinearLayout) findViewById(R.id.btn_nickname);
		btnNickname.setOnClickListener(mBtnNicknameOnClickListener);

		LinearLayout btnPassword = (LinearLayout) findViewById(R.id.btn_password);
		btnPassword.setOnClickListener(mBtnPasswordOnClickListener);

		Button btnLogout = (Button) findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(mBtnLogoutOnClickListener);

		mTxtAccount = (TextView) findViewById(R.id.txt_account);
		mTxtName = (TextView) findViewById(R.id.txt_name);

		mTxtAccount.setText(account);
		mTxtName.setText(name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The nickname screen's back button finishes without setting a result, which arrives here
		// as RESULT_CANCELED, so nothing changes and data is not read.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_NAME) {
				String name = data.getStringExtra("name");
				// The label changes before the server answers, so if the update fails the new name
				// stays on screen.
				mTxtName.setText(name);
				updateAccount(name);
			}
		}
	}

	private void updateAccount(String name) {
		showProgressDialog();

		UpdateAccountRequest updateAccountRequest = new UpdateAccountRequest();
		updateAccountRequest.setUserName(name);
		updateAccountRequest.setListener(mOnUpdateAccountFinishedListener);
		updateAccountRequest.send(this);
	}

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnNicknameOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = mTxtName.getText().toString();
			// Editing is allowed only while the shown nickname is empty; once a name is set,
			// tapping shows the disabled alert instead. The nickname screen is started without a
			// "name" extra, so its field starts blank.
			if (!TextUtils.isEmpty(name)) {
				AppUtils.showAlertDialog(AccountSettingActivity.this, R.string.edit_nickname_disabled);
			} else {
				Intent intent = new Intent(AccountSettingActivity.this, ChangeNicknameActivity.class);
				startActivityForResult(intent, REQUEST_NAME);
			}
		}
	};

	private View.OnClickListener mBtnPasswordOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AccountSettingActivity.this, ChangePasswordActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnLogoutOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CustomAlertDialog dialog = new CustomAlertDialog(AccountSettingActivity.this, R.style.custom_alert_dialog);
			// The logout request is sent only from this confirm callback; dismissing the dialog
			// sends nothing.
			dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showProgressDialog();

					LogoutRequest logoutRequest = new LogoutRequest();
					logoutRequest.setListener(mOnLogoutFinishedListener);
					logoutRequest.send(AccountSettingActivity.this);
				}
			});
			dialog.setTitle(getString(R.string.ask_logout));
			dialog.show();
		}
	};

	private LogoutRequest.OnLogoutFinishedListener mOnLogoutFinishedListener = new LogoutRequest.OnLogoutFinishedListener() {
		@Override
		public void onLogoutFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(AccountSettingActivity.this, response.getMessage());

				Intent intent = new Intent(AccountSettingActivity.this, MainActivity.class);
				// CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the task and
				// finishes the activities above it, rather than creating a second instance;
				// finish() then also removes this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			} else {
				AppUtils.handleErrorResponse(AccountSettingActivity.this, response);
			}
			hideProgressDialog();
		}
	};
}
