/*
 * Creates a category with a POST, and on success turns the returned JSON object into a Category
 * for the listener. On failure the listener gets a null category, so it must check for null.
 */
package com.qualator.android.request;

import com.qualator.android.api.Category;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.CategoryBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCategoryRequest extends BaseRequest {

	public interface OnCreateCategoryFinishedListener {
		public void onCreateCategoryFinished(Response response, Category category);
	}

	private String mName;
	private String mSorted;
	private OnCreateCategoryFinishedListener mListener;

	public CreateCategoryRequest() {
		super(ApiType.CREATE_CATEGORY, HttpManager.POST);
	}

	public void setName(String name) {
		mName = name;
	}

	public void setSorted(String sorted) {
		mSorted = sorted;
	}

	public void setListener(OnCreateCategoryFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("name", mName);
		// is_show is always sent as 1, and no setter changes it. sorted is sent as the string the
		// caller set.
		json.put("is_show", "1");
		json.put("sorted", mSorted);
		return json;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// The body must be a JSON object; if it does not parse, JSONException leaves this method
		// and the listener is not called.
		JSONObject json = new JSONObject(response.getBody());
		Category category = BuilderUnit.build(CategoryBuilder.class, json);
		mListener.onCreateCategoryFinished(response, category);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onCreateCategoryFinished(response, null);
	}
}
