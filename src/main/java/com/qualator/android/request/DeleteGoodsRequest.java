/*
 * Deletes one goods item, with its id carried in the path and an empty body. Both outcomes call
 * the same listener, which must be set before send and must read the response to tell success from
 * failure.
 */
package com.qualator.android.request;

import com.qualator.android.api.Response;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGoodsRequest extends BaseRequest {

	public interface OnDeleteGoodsFinishedListener {
		public void onDeleteGoodsFinished(Response response);
	}

	private OnDeleteGoodsFinishedListener mListener;

	/**
	 * The id is formatted into the path, so 7 gives /v1/goods/7, sent as a DELETE.
	 */
	public DeleteGoodsRequest(int id) {
		super(String.format(ApiType.DELETE_GOODS, id), HttpManager.DELETE);
	}

	public void setListener(OnDeleteGoodsFinishedListener l) {
		mListener = l;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		// The id in the path is all the server gets, so the body has no keys.
		return new JSONObject();
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		mListener.onDeleteGoodsFinished(response);
	}

	@Override
	public void onRequestFailed(Response response) {
		mListener.onDeleteGoodsFinished(response);
	}

}
