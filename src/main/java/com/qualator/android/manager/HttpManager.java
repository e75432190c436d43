/*
 * Runs API requests described by BaseRequest objects in AsyncTasks, tracking the tasks per Context
 * so that cancel can stop all of one Context's requests. sendRequest builds the URL, picks the
 * HTTP verb from the request's method code and reads the body as a UTF-8 string. doInBackground
 * parses that body into a Response, and network or JSON errors become failed Responses carrying a
 * resource message. onPostExecute unregisters the task, then calls the request's success or
 * failure hook. initDefaultHeaders attaches the session token to every later request.
 */
package com.qualator.android.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.qualator.android.R;
import com.qualator.android.api.Response;
import com.qualator.android.api.Session;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.ResponseBuilder;
import com.qualator.android.http.HttpClientProxy;
import com.qualator.android.http.HttpException;
import com.qualator.android.http.HttpResponseProxy;
import com.qualator.android.interfaces.IManager;
import com.qualator.android.request.BaseRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager implements IManager {
	/**
	 * Method codes matched against BaseRequest.getHttpMethod. UPLOAD sends the request's files as
	 * a multipart POST.
	 */
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;
	public static final int UPLOAD = 4;
	private HttpClientProxy mHttpClientProxy;
	/**
	 * A task is added when it is constructed and removed in onPostExecute or cancel. Once its list
	 * is empty, the Context's entry is removed.
	 */
	private Map<Context, List<HttpRequestTask>> mRequestMap;

	public HttpManager() {
		mHttpClientProxy = new HttpClientProxy();
		mRequestMap = new HashMap<Context, List<HttpRequestTask>>();
	}

	@Override
	public void onInit() {

	}

	@Override
	public void onExit() {
		mHttpClientProxy.shutdown();
	}

	/**
	 * Reads the current session token. The new header list replaces any earlier one, so calling
	 * this again after the token changes updates the header.
	 */
	public void initDefaultHeaders() {
		Session session = BaseApplication.getConfigManager().getSession();
		List<BasicHeader> defaultHeaderList = new ArrayList<BasicHeader>();
		defaultHeaderList.add(new BasicHeader("Http-X-User-Access-Token", session.getToken()));
		mHttpClientProxy.setDefaultHeaders(defaultHeaderList);
	}

	public void removeDefaultHeaders() {
		mHttpClientProxy.removeDefaultHeaders();
	}

	public HttpResponseProxy sendGetRequest(String url) throws HttpException {
		return mHttpClientProxy.sendGetRequest(url);
	}

	public HttpResponseProxy sendGetRequest(String url, JSONObject jsonRequest) throws HttpException {
		String requestUrl = buildGetRequestUrl(url, jsonRequest);
		return mHttpClientProxy.sendGetRequest(requestUrl);
	}

	public HttpResponseProxy sendPostRequest(String url, JSONObject jsonRequest) throws HttpException {
		return mHttpClientProxy.sendPostRequest(url, jsonRequest);
	}

	public HttpResponseProxy sendPutRequest(String url, JSONObject jsonRequest) throws HttpException {
		return mHttpClientProxy.sendPutRequest(url, jsonRequest);
	}

	public HttpResponseProxy sendDeleteRequest(String url, JSONObject jsonRequest) throws HttpException {
		return mHttpClientProxy.sendDeleteRequest(url);
	}

	public HttpResponseProxy sendPostRequest(String url, Map<String, File> files) throws HttpException {
		return mHttpClientProxy.sendPostRequest(url, files);
	}

	private String buildGetRequestUrl(String url, JSONObject jsonRequest) {
		StringBuilder buffer = new StringBuilder(url);
		if (jsonRequest != null) {
			Iterator<String> iterator = jsonRequest.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// optString turns non-string values, such as numbers, into their text form.
				String value = jsonRequest.optString(key);
				// The buffer is still the same length as the URL only before the first parameter,
				// so that parameter gets "?" and every later one gets "&".
				buffer.append((buffer.length() == url.length()) ? "?" : "&");
				buffer.append(key).append("=");
				buffer.append(value);
			}
			return buffer.toString();
		}
		return buffer.toString();
	}

	public Response obtainErrorResponse(int resId) {
		Response response = new Response();
		// The message text is loaded from the given string resource through the application
		// instance.
		String message = BaseApplication.getInstance().getString(resId);
		response.setMessage(message);
		response.setSuccess(false);
		return response;
	}

	private String sendRequest(BaseRequest request) throws HttpException, JSONException {
		HttpResponseProxy httpResponse = null;
		// The endpoint is the API address (setting "api.url") followed by the request's api type.
		String requestUrl = System.getProperty("api.url", "https://api.example") + request.getApiType();
		JSONObject jsonRequest = request.onBuildRequest();
		Map<String, File> files = request.onUploadFiles();
		String body = null;
		// A method code outside the five constants leaves httpResponse null, so this returns a
		// null body.
		switch (request.getHttpMethod()) {
			case GET:
				httpResponse = sendGetRequest(requestUrl, jsonRequest);
				break;
			case POST:
				httpResponse = sendPostRequest(requestUrl, jsonRequest);
				break;
			case PUT:
				httpResponse = sendPutRequest(requestUrl, jsonRequest);
				break;
			case DELETE:
				httpResponse = sendDeleteRequest(requestUrl, jsonRequest);
				break;
			case UPLOAD:
				httpResponse = sendPostRequest(requestUrl, files);
				break;
		}
		if (httpResponse != null) {
			body = httpResponse.asString();
		}
		return body;
	}

	private class HttpRequestTask extends AsyncTask<Void, Void, Response> {
		private Context mContext;
		private BaseRequest mBaseRequest;

		public HttpRequestTask(Context context, BaseRequest baseRequest) {
			mContext = context;
			mBaseRequest = baseRequest;
			// Registering in the constructor makes the task visible to cancel even before it
			// starts executing.
			addRequestMap(context, this);
		}

		@Override
		protected Response doInBackground(Void... params) {
			Response response = null;
			try {
				String body = sendRequest(mBaseRequest);
				// A body that is not a JSON object throws JSONException, which becomes a
				// json_parse_error response.
				JSONObject jsonResponse = new JSONObject(body);
				response = BuilderUnit.build(ResponseBuilder.class, jsonResponse);
			} catch (HttpException e) {
				response = obtainErrorResponse(R.string.network_error);
			} catch (JSONException e) {
				response = obtainErrorResponse(R.string.json_parse_error);
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			// The task is unregistered before the callbacks run, so a callback that sends a new
			// request for the same Context starts a fresh list.
			removeRequestMap(mContext, this);
			if (response.isSuccess()) {
				try {
					mBaseRequest.onRequestSuccess(response);
				} catch (JSONException e) {
					// If the success hook throws JSONException, the request is reported as failed
					// with a parse-error message instead.
					response = obtainErrorResponse(R.string.json_parse_error);
					mBaseRequest.onRequestFailed(response);
				}
			} else {
				mBaseRequest.onRequestFailed(response);
			}
		}
	}

	private void addRequestMap(Context context, HttpRequestTask request) {
		List<HttpRequestTask> requestList = mRequestMap.get(context);
		if (requestList == null) {
			requestList = new LinkedList<HttpRequestTask>();
			mRequestMap.put(context, requestList);
		}
		requestList.add(request);
	}

	private void removeRequestMap(Context context, HttpRequestTask request) {
		List<HttpRequestTask> requestList = mRequestMap.get(context);
		if (requestList != null) {
			requestList.remove(request);
		}
		if (requestList.size() == 0) {
			mRequestMap.remove(context);
		}
	}

	/**
	 * cancel(true) interrupts any running worker. AsyncTask skips onPostExecute for cancelled
	 * tasks, which is why the Context's entry is removed here directly.
	 */
	public void cancel(Context context) {
		List<HttpRequestTask> requestList = mRequestMap.get(context);
		if (requestList != null) {
			Iterator<HttpRequestTask> iterator = requestList.iterator();
			while (iterator.hasNext()) {
				HttpRequestTask request = iterator.next();
				request.cancel(true);
			}
			mRequestMap.remove(context);
		}
	}

	public void send(Context context, BaseRequest request) {
		HttpRequestTask task = new HttpRequestTask(context, request);
		task.execute();
	}

}
