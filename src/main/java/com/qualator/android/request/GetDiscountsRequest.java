/*
 * Sends an empty body, parses the reply as a JSON array and builds a list of discounts with
 * BuilderUnit. Success and failure both reach one listener, which must be set before send.
 */
package com.qualator.android.request;

import com.qualator.android.api.Discount;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.DiscountBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists discounts with a GET.
 */
public class GetDiscountsRequest extends BaseRequest {

	public interface OnGetDiscountsFinishedListener {
		public void onGetDiscountsFinished(Response response,
				List<Discount> discountList);
	}

	private OnGetDiscountsFinishedListener mListener;

	public GetDiscountsRequest() {
		super(ApiType.GET_DISCOUNTS, HttpManager.GET);
	}

	public void setListener(OnGetDiscountsFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		return new JSONObject();
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// The body must be a JSON array; an object or malformed text throws JSONException before
		// the listener runs.
		JSONArray jsonArray = new JSONArray(response.getBody());
		List<Discount> discountList = BuilderUnit.build(DiscountBuilder.class, jsonArray);
		mListener.onGetDiscountsFinished(response, discountList);
	}

	@Override
	public void onRequestFailed(Response response) {
		// A null list, not an empty one, marks failure, so the listener must check for null before
		// iterating.
		mListener.onGetDiscountsFinished(response, null);
	}

}
