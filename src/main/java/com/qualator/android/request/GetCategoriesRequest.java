/*
 * Sends an empty body, parses the reply as a JSON array and builds a list of categories with
 * BuilderUnit. Success and failure both reach one listener, which must be set before send.
 */
package com.qualator.android.request;

import com.qualator.android.api.Category;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.CategoryBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists categories with a GET.
 */
public class GetCategoriesRequest extends BaseRequest {

	public interface OnGetCategoriesFinishedListener {
		public void onGetCategoriesFinished(Response response, List<Category> categoryList);
	}

	private OnGetCategoriesFinishedListener mListener;

	public GetCategoriesRequest() {
		super(ApiType.GET_CATEGORIES, HttpManager.GET);
	}

	public void setListener(OnGetCategoriesFinishedListener l) {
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
		List<Category> categoryList = BuilderUnit.build(CategoryBuilder.class, jsonArray);
		mListener.onGetCategoriesFinished(response, categoryList);
	}

	@Override
	public void onRequestFailed(Response response) {
		// A null list, not an empty one, marks failure, so the listener must check for null before
		// iterating.
		mListener.onGetCategoriesFinished(response, null);
	}

}
