/*
 * Resets a password by phone number in two steps: requesting an SMS verification code, then
 * submitting phone, code and new password. A successful code request locks the phone field and the
 * get-code button and starts a 60-second countdown that a Handler reposts each second. The
 * remaining time is measured from a stored start time, and when it runs out both controls are
 * re-enabled. A successful reset shows the server message and closes the screen, and onDestroy
 * removes any pending countdown tick.
 */
package com.qualator.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.constant.SmsTemplate;
import com.qualator.android.request.ForgetPasswordRequest.OnForgetPasswordFinishedListener;
import com.qualator.android.request.ForgetPasswordRequest;
import com.qualator.android.request.GetVerifyCodeRequest.OnGetVerifyCodeFinishedListener;
import com.qualator.android.request.GetVerifyCodeRequest;
import com.qualator.android.util.AppUtils;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity {
	private EditText mEditPhone;
	private EditText mEditCode;
	private EditText mEditPassword;
	
	private Button mBtnGetCode;
	/**
	 * Task and handler are shared by the code callback, the task itself and onDestroy.
	 */
	private CountdownTask mCountdownTask;
	private Handler mCountdownHandler;
	/**
	 * Wall-clock time of the last successful code request; remaining seconds are derived from it
	 * rather than by counting ticks, so late ticks do not drift.
	 */
	private long mCountdownStartTime;
	
	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener mBtnGetCodeOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Input is trimmed; an empty or whitespace-only phone shows the hint alert and sends
			// nothing.
			String phone = mEditPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AppUtils.showAlertDialog(FindPasswordActivity.this, R.string.phone_hint);
			} else {
				showProgressDialog();
				GetVerifyCodeRequest request = new GetVerifyCodeRequest();
				request.setPhone(phone);
				request.setTemplate(SmsTemplate.FORGET_PASSWORD);
				request.setListener(mOnGetVerifyCodeFinishedListener);
				request.send(FindPasswordActivity.this);
			}
		}
	};
	
	private OnGetVerifyCodeFinishedListener mOnGetVerifyCodeFinishedListener = new OnGetVerifyCodeFinishedListener() {
		@Override
		public void onGetVerifyCodeFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(FindPasswordActivity.this, response.getMessage());
				// The phone field and button stay locked until the countdown expires.
				mBtnGetCode.setEnabled(false);
				mEditPhone.setEnabled(false);
				mEditCode.requestFocus();
				mCountdownStartTime = System.currentTimeMillis();
				// Any pending tick is removed before posting, so only one countdown chain runs
				// even if a code is requested again.
				mCountdownHandler.removeCallbacks(mCountdownTask);
				mCountdownHandler.postDelayed(mCountdownTask, 1000);
			} else {
				AppUtils.handleErrorResponse(FindPasswordActivity.this, response);
			}
			// Hidden after either outcome of the code request.
			hideProgressDialog();
		}
	};
	
	private OnClickListener mBtnConfirmOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fields are checked in the order phone, code, password; the first empty one shows its
			// hint and stops the submit.
			String phone = mEditPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AppUtils.showAlertDialog(FindPasswordActivity.this, R.string.phone_hint);
				return;
			}
			String code = mEditCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				AppUtils.showAlertDialog(FindPasswordActivity.this, R.string.code_hint);
				return;
			}
			String password = mEditPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				AppUtils.showAlertDialog(FindPasswordActivity.this, R.string.password_hint);
			} else {
				showProgressDialog();
				ForgetPasswordRequest request = new ForgetPasswordRequest();
				// The phone number is sent as the account.
				request.setAccount(phone);
				request.setPassword(password);
				request.setSmsCode(code);
				request.setListener(mOnForgetPasswordFinishedListener);
				request.send(FindPasswordActivity.this);
			}
		}
	};
	
	private OnForgetPasswordFinishedListener mOnForgetPasswordFinishedListener = new OnForgetPasswordFinishedListener() {
		@Override
		public void onForgetPasswordFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(FindPasswordActivity.this, response.getMessage());
				finish();
			} else {
				AppUtils.handleErrorResponse(FindPasswordActivity.this, response);
			}
			// Also runs after success, after finish has been called.
			hideProgressDialog();
		}
	};
	
	private class CountdownTask implements Runnable {
		@Override
		public void run() {
			long currentTime = System.currentTimeMillis();
			long duration = currentTime - mCountdownStartTime;
			if (duration < 60000) {
				// E.g. 2500 ms elapsed gives 60 - 2 = 58; integer division truncates, so at 59999
				// ms the label shows 1 and never 0.
				int leftTime = 60 - (int)(duration / 1000);
				mBtnGetCode.setText(getString(R.string.second_unit, leftTime));
				// Reposts itself each second until 60000 ms have elapsed since the start time.
				mCountdownHandler.postDelayed(this, 1000);
			} else {
				// Expiry restores the button text and re-enables both controls for a new request.
				mBtnGetCode.setEnabled(true);
				mEditPhone.setEnabled(true);
				mBtnGetCode.setText(R.string.get_code);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		
		// Created on the thread running onCreate, so the countdown task runs there and can update
		// views.
		mCountdownHandler = new Handler();
		mCountdownTask = new CountdownTask();
		
		TextView btnBack = (TextView)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mBtnGetCode = (Button)findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(mBtnGetCodeOnClickListener);
		
		Button btnConfirm = (Button)findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);
		
		mEditPhone = (EditText)findViewById(R.id.edit_phone);
		mEditCode = (EditText)findViewById(R.id.edit_code);
		mEditPassword = (EditText)findViewById(R.id.edit_password);
	}
	
	@Override
	protected void onDestroy() {
		// Pending ticks are removed so no countdown touches views after the activity is destroyed.
		mCountdownHandler.removeCallbacks(mCountdownTask);
		super.onDestroy();
	}
}
