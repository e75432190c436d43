/*
 * Deletes one category, with its id carried in the path and an empty body. Success and failure
 * call the same listener, so it must inspect the response to tell them apart.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCategoryRequest extends BaseRequest {

	public interface OnDeleteCategoryFinishedListener {
		public void onDeleteCategoryFinished(Response response);
	}

	private OnDeleteCategoryFinishedListener mListener;

	/**
	 * The id is formatted into the path, so 12 gives /v1/categories/12, sent as a DELETE.
	 */
	public DeleteCategoryRequest(int id) {
		super(String.format(ApiType.DELETE_CATEGORY, id), HttpManager.DELETE);
	}

	public void setListener(OnDeleteCategoryFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		// The id in the path is all the server gets, so the body has no keys.
		return new JSONObject();
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		mListener.onDeleteCategoryFinished(response);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onDeleteCategoryFinished(response);
	}

}
