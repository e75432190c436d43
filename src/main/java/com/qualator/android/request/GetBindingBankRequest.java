/*
 * The body is empty, and on success the returned JSON object is built into a BankBinding for the
 * listener. On failure the listener gets a null binding.
 */
package com.qualator.android.request;

import com.qualator.android.api.BankBinding;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BankBindingBuilder;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the bound bank account from a fixed path with a GET.
 */
public class GetBindingBankRequest extends BaseRequest {

	public interface OnGetBindingBankFinishedListener {
		public void onGetBindingBankFinished(Response response,
				BankBinding binding);
	}

	private OnGetBindingBankFinishedListener mListener;

	public GetBindingBankRequest() {
		super(ApiType.GET_BINDING_BANK, HttpManager.GET);
	}

	public void setListener(OnGetBindingBankFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		return new JSONObject();
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// A body that is not a JSON object throws JSONException here, and the listener is not
		// called.
		JSONObject json = new JSONObject(response.getBody());
		BankBinding binding = BuilderUnit.build(BankBindingBuilder.class, json);
		mListener.onGetBindingBankFinished(response, binding);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onGetBindingBankFinished(response, null);
	}

}
