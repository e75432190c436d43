/*
 * Posts a withdrawal amount together with an SMS code. The amount is sent as the string the caller
 * set, with no parsing here. Both outcomes reach one listener, which must be set before send.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyWithdrawRequest extends BaseRequest {

	public interface OnApplyWithdrawFinishedListener {
		public void onApplyWithdrawFinished(Response response);
	}

	private String mAmount;
	private String mSmsCode;
	private OnApplyWithdrawFinishedListener mListener;

	public ApplyWithdrawRequest() {
		super(ApiType.APPLY_WITHDRAW, HttpManager.POST);
	}

	public void setAmount(String amount) {
		mAmount = amount;
	}

	public void setSmsCode(String smsCode) {
		mSmsCode = smsCode;
	}

	public void setListener(OnApplyWithdrawFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		// A field that was never set is null, and put leaves its key out of the body.
		JSONObject json = new JSONObject();
		json.put("amount", mAmount);
		json.put("sms_code", mSmsCode);
		return json;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		mListener.onApplyWithdrawFinished(response);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onApplyWithdrawFinished(response);
	}

}
