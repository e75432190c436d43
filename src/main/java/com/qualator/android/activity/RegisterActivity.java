/*
 * Registers a new account from a phone number, an SMS code and a password. Requesting a code
 * checks that the phone is filled in and sends a GetVerifyCodeRequest. On success it locks the
 * phone field and the get-code button and starts a once-a-second countdown on mCountdownHandler
 * that unlocks them after a minute. Registering checks phone, code, password and the agreement box
 * in that order and reports the first one missing. It then sends a JoinRequest, and on success it
 * returns RESULT_OK to the caller and finishes.
 */
package com.qualator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.api.Session;
import com.qualator.android.constant.SmsTemplate;
import com.qualator.android.request.GetVerifyCodeRequest.OnGetVerifyCodeFinishedListener;
import com.qualator.android.request.GetVerifyCodeRequest;
import com.qualator.android.request.JoinRequest.OnJoinFinishedListener;
import com.qualator.android.request.JoinRequest;
import com.qualator.android.util.AppUtils;

public class RegisterActivity extends BaseActivity {
	
	private EditText mEditPhone;
	private EditText mEditCode;
	private EditText mEditPassword;
	private Button mBtnGetCode;
	
	private CheckBox mCheckProtocol;
	
	/**
	 * Wall-clock time of the last successful code request; CountdownTask measures the 60-second
	 * wait from it.
	 */
	private long mCountdownStartTime;
	
	/**
	 * Both are created in onCreate; the same task instance is reposted each tick, so a single
	 * removeCallbacks stops the whole countdown.
	 */
	private Handler mCountdownHandler;
	private CountdownTask mCountdownTask;
	
	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener mBtnGetCodeOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final String phone = mEditPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AppUtils.showAlertDialog(RegisterActivity.this, R.string.phone_hint);
			} else {
				showProgressDialog();
				
				GetVerifyCodeRequest request = new GetVerifyCodeRequest();
				request.setPhone(phone);
				// SmsTemplate.JOIN selects the registration template for the code message.
				request.setTemplate(SmsTemplate.JOIN);
				request.setListener(mOnGetVerifyCodeFinishedListener);
				request.send(RegisterActivity.this);
			}
		}
	};
	
	private OnGetVerifyCodeFinishedListener mOnGetVerifyCodeFinishedListener = new OnGetVerifyCodeFinishedListener() {
		@Override
		public void onGetVerifyCodeFinished(Response response) {
			if (response.isSuccess()) {
				AppUtils.showToast(RegisterActivity.this, response.getMessage());
				
				mBtnGetCode.setEnabled(false);
				mEditPhone.setEnabled(false);
				mEditCode.requestFocus();
				
				mCountdownStartTime = System.currentTimeMillis();
				
				// Drops any countdown still running from an earlier request before restarting, so
				// only one chain of posts updates the button.
				mCountdownHandler.removeCallbacks(mCountdownTask);
				// The first tick comes after one second; at about 1000 ms elapsed the button shows
				// 60 - 1 = 59.
				mCountdownHandler.postDelayed(mCountdownTask, 1000);
			} else {
				AppUtils.handleErrorResponse(RegisterActivity.this, response);
			}
			
			hideProgressDialog();
		}
	};
	
	private OnClickListener mBtnRegisterOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final String phone = mEditPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AppUtils.showAlertDialog(RegisterActivity.this, R.string.phone_hint);
			} else {
				final String code = mEditCode.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					AppUtils.showAlertDialog(RegisterActivity.this, R.string.code_hint);
				} else {
					final String password = mEditPassword.getText().toString().trim();
					if (TextUtils.isEmpty(password)) {
						AppUtils.showAlertDialog(RegisterActivity.this, R.string.password_hint);
					} else if (!mCheckProtocol.isChecked()) {
						AppUtils.showAlertDialog(RegisterActivity.this, R.string.protocol_hint);
					} else {
						showProgressDialog();
						
						JoinRequest request = new JoinRequest();
						request.setAccount(phone);
						request.setPassword(password);
						request.setSmsCode(code);
						request.setListener(mOnJoinFinishedListener);
						request.send(RegisterActivity.this);
					}
				}
			}
		}
	};
	
	private OnJoinFinishedListener mOnJoinFinishedListener = new OnJoinFinishedListener() {
		@Override
		public void onJoinFinished(Response response, Session session) {
			if (response.isSuccess()) {
				AppUtils.showToast(RegisterActivity.this, response.getMessage());
				// Tells the starting screen that an account was created.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				AppUtils.handleErrorResponse(RegisterActivity.this, response);
			}
			hideProgressDialog();
		}
	};
	
	private OnClickListener mBtnProtocolOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
			intent.putExtra("url", "http://passport.vendor.example/agreement");
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		mCountdownHandler = new Handler();
		mCountdownTask = new CountdownTask();
		
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(mBtnGetCodeOnClickListener);
		
		Button btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(mBtnRegisterOnClickListener);
		
		TextView btnProtocol = (TextView) findViewById(R.id.btn_protocol);
		btnProtocol.setOnClickListener(mBtnProtocolOnClickListener);
		
		mEditPhone = (EditText) findViewById(R.id.edit_phone);
		mEditCode = (EditText) findViewById(R.id.edit_code);
		mEditPassword = (EditText) findViewById(R.id.edit_password);
		mCheckProtocol = (CheckBox) findViewById(R.id.check_protocol);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the pending tick so the task does not touch the views after the activity is
		// destroyed.
		mCountdownHandler.removeCallbacks(mCountdownTask);
		super.onDestroy();
	}
	
	// Shows the seconds left on the get-code button once a second, re-enabling it after 60 seconds
	private class CountdownTask implements Runnable {
		@Override
		public void run() {
			long currentTime = System.currentTimeMillis(); 
			long elapsedTime = currentTime - mCountdownStartTime;
			if (elapsedTime < 60000) { 
				// Whole seconds are floored and then subtracted, so 59500 ms elapsed gives 60 - 59
				// = 1, while 60000 ms or more takes the else branch instead.
				int countdownTime = 60 - (int) (elapsedTime / 1000);
				mBtnGetCode.setText(getString(R.string.second_unit, countdownTime));
				// Reposts itself every second until the minute is up.
				mCountdownHandler.postDelayed(this, 1000);
			} else {
				mBtnGetCode.setEnabled(true);
				mEditPhone.setEnabled(true);
				mBtnGetCode.setText(R.string.get_code);
			}
		}
	}

}
