/*
 * Base for every request: it holds the API path and HTTP method, and send hands the whole object
 * to the application's HttpManager. Subclasses override the hooks onBuildRequest for the body,
 * onUploadFiles for files, and the two result callbacks. If these are not overridden, there is no
 * body and no files, and the result is ignored.
 */
package com.qualator.android.request;

import android.content.Context;

import com.qualator.android.api.Response;
import com.qualator.android.base.BaseApplication;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {

	private String mApiType;
	private int mHttpMethod;

	/**
	 * httpMethod is one of HttpManager.GET, POST, PUT, DELETE or UPLOAD.
	 */
	public BaseRequest(String apiType, int httpMethod) {
		mApiType = apiType;
		mHttpMethod = httpMethod;
	}

	public String getApiType() {
		return mApiType;
	}

	public int getHttpMethod() {
		return mHttpMethod;
	}

	/**
	 * The context is only passed through to HttpManager along with this request.
	 */
	public void send(Context context) {
		BaseApplication.getHttpManager().send(context, this);
	}

	public Map<String, File> onUploadFiles() {
		return null;
	}

	public JSONObject onBuildRequest() throws JSONException {
		return null;
	}

	public void onRequestSuccess(Response response) throws JSONException {

	}

	public void onRequestFailed(Response response) {

	}

}
