/*
 * Fetches one discount, with its id formatted into the GET path and an empty body, and builds a
 * Discount from the returned JSON object. On failure the listener gets a null discount.
 */
package com.qualator.android.request;

import com.qualator.android.api.Discount;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.DiscountBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscountDetailRequest extends BaseRequest {

	public interface OnGetDiscountDetailFinishedListener {
		public void onGetDiscountDetailFinished(Response response,
				Discount discount);
	}

	private OnGetDiscountDetailFinishedListener mListener;

	public GetDiscountDetailRequest(int id) {
		// The int id fills the placeholder in the GET_DISCOUNT_DETAIL path, the same way the
		// delete requests build their paths.
		super(String.format(ApiType.GET_DISCOUNT_DETAIL, id), HttpManager.GET);
	}

	public void setListener(OnGetDiscountDetailFinishedListener l) {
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
		Discount discount = BuilderUnit.build(DiscountBuilder.class, json);
		mListener.onGetDiscountDetailFinished(response, discount);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onGetDiscountDetailFinished(response, null);
	}

}
