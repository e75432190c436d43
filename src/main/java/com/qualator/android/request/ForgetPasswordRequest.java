/*
 * Resets a password by posting the account, the new password and an SMS code. One listener
 * receives both outcomes, so it must read the response to tell them apart, and it must be set
 * before send.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordRequest extends BaseRequest {

	public interface OnForgetPasswordFinishedListener {
		public void onForgetPasswordFinished(Response response);
	}

	private String mAccount;
	private String mPassword;
	private String mSmsCode;
	private OnForgetPasswordFinishedListener mListener;

	public ForgetPasswordRequest() {
		super(ApiType.FORGET_PASSWORD, HttpManager.POST);
	}

	public void setAccount(String account) {
		mAccount = account;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setSmsCode(String smsCode) {
		mSmsCode = smsCode;
	}

	public void setListener(OnForgetPasswordFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject json = new JSONObject();
		// The account is sent under the key username.
		json.put("username", mAccount);
		// The same value fills both new_password and new_password_confirm, so any check that two
		// typed entries match has to be done by the caller before setPassword.
		json.put("new_password", mPassword);
		json.put("new_password_confirm", mPassword);
		json.put("sms_code", mSmsCode);
		return json;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		mListener.onForgetPasswordFinished(response);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onForgetPasswordFinished(response);
	}

}
