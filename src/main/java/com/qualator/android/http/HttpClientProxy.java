/*
 * Wraps one Apache HttpClient behind GET, PUT, POST and DELETE calls. Each call returns the raw
 * response wrapped in an HttpResponseProxy, and any exception thrown while building or executing
 * the request comes back as an HttpException. The constructor builds a thread-safe pooled
 * connection manager for http on port 80 and https on port 443, so one instance can serve several
 * threads at once. Default headers are kept in the client parameters and go out with every request
 * sent after they are set. shutdown releases the pool, so it belongs after the last request.
 */
package com.qualator.android.http;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class HttpClientProxy {
	/**
	 * One route may use the whole pool: the cap is 10 connections per route and 10 in total.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	/**
	 * Both timeouts are 30 * 1000 = 30 000 ms, which is 30 seconds.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
	private static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;
	/**
	 * executionCount counts attempts, including the first. With 3, a retry is allowed after
	 * attempts 1 and 2, so at most 3 attempts are made.
	 */
	private static final int DEFAULT_MAX_RETRIES = 3;
	private DefaultHttpClient mHttpClient;
	/**
	 * The handler keeps no state, so a single static instance is shared by every client this class
	 * creates.
	 */
	private static HttpRequestRetryHandler sHttpRequestRetryHandler = new HttpRequestRetryHandler() {
		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			boolean result = false;
			boolean shouldRetry = false;
			// Three cases decide a retry. A server that dropped the connection without answering
			// is retried for any method. A failed TLS handshake is never retried. Any other
			// IOException is retried only for requests without a body, such as GET or DELETE,
			// because a PUT or POST may already have taken effect on the server.
			if (executionCount < DEFAULT_MAX_RETRIES) {
				if (exception instanceof NoHttpResponseException) {
					shouldRetry = true;
				} else if (exception instanceof SSLHandshakeException) {
					shouldRetry = false;
				} else {
					// The execution context holds the request currently being sent, so its type
					// can be checked.
					HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
					boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
					if (idempotent) {
						shouldRetry = true;
					}
				}
				if (shouldRetry) {
					result = true;
				}
			}
			return result;
		}
	};

	public HttpClientProxy() {
		HttpParams params = new BasicHttpParams();
		// Despite the constant's name, this is how long a caller waits for a free pooled
		// connection, not the TCP connect timeout.
		ConnManagerParams.setTimeout(params, DEFAULT_CONNECTION_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(DEFAULT_MAX_CONNECTIONS));
		ConnManagerParams.setMaxTotalConnections(params, DEFAULT_MAX_CONNECTIONS);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_SOCKET_TIMEOUT);
		// The connect timeout uses the socket-timeout constant; both are 30 seconds.
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_SOCKET_TIMEOUT);
		// Turns off Nagle's algorithm so small requests are sent at once instead of being
		// buffered.
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, DEFAULT_SOCKET_BUFFER_SIZE);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager lets several threads execute requests on this client at the same
		// time, up to the pool limits above.
		ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		mHttpClient = new DefaultHttpClient(clientConnectionManager, params);
		mHttpClient.setHttpRequestRetryHandler(sHttpRequestRetryHandler);
	}

	public void shutdown() {
		mHttpClient.getConnectionManager().shutdown();
	}

	public void setDefaultHeaders(List<BasicHeader> headerList) {
		// Replaces any earlier list. The headers are added to each request executed afterwards.
		mHttpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headerList);
	}

	public void removeDefaultHeaders() {
		mHttpClient.getParams().removeParameter(ClientPNames.DEFAULT_HEADERS);
	}

	/**
	 * Send get request.
	 * 
	 * @throws HttpException
	 */
	public HttpResponseProxy sendGetRequest(String url) throws HttpException {
		// Catching Exception also wraps runtime errors, such as an IllegalArgumentException for a
		// malformed URL, so callers only ever see HttpException.
		try {
			HttpGet getMethod = new HttpGet(url);
			HttpResponse response = mHttpClient.execute(getMethod);
			return new HttpResponseProxy(response);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Send put request with a JSON body.
	 * 
	 * @throws HttpException
	 */
	public HttpResponseProxy sendPutRequest(String url, JSONObject jsonRequest) throws HttpException {
		try {
			HttpPut putMethod = new HttpPut(url);
			// The header is set on the request itself, so the body goes out as application/json
			// rather than with the entity's own plain-text type.
			putMethod.setHeader("Content-Type", "application/json");
			// The JSON text is encoded as UTF-8 bytes.
			StringEntity entity = new StringEntity(jsonRequest.toString(), HTTP.UTF_8);
			putMethod.setEntity(entity);
			HttpResponse response = mHttpClient.execute(putMethod);
			return new HttpResponseProxy(response);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Send post request with a JSON body.
	 * 
	 * @throws HttpException
	 */
	public HttpResponseProxy sendPostRequest(String url, JSONObject jsonRequest) throws HttpException {
		try {
			HttpPost postMethod = new HttpPost(url);
			postMethod.setHeader("Content-Type", "application/json");
			StringEntity entity = new StringEntity(jsonRequest.toString(), HTTP.UTF_8);
			postMethod.setEntity(entity);
			HttpResponse response = mHttpClient.execute(postMethod);
			return new HttpResponseProxy(response);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Send multipart post request uploading the given files.
	 * 
	 * @throws HttpException
	 */
	public HttpResponseProxy sendPostRequest(String url, Map<String, File> files) throws HttpException {
		try {
			HttpPost postMethod = new HttpPost(url);
			// Each map entry becomes one part, named by its key. An empty map sends a multipart
			// body with no parts.
			MultipartEntity entity = new MultipartEntity();
			Set<Entry<String, File>> entries = files.entrySet();
			Iterator<Entry<String, File>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Entry<String, File> entry = iterator.next();
				String name = entry.getKey();
				File file = entry.getValue();
				// FileBody reads the file while the request is being written, so a missing or
				// unreadable file fails inside execute and is rethrown as HttpException.
				entity.addPart(name, new FileBody(file));
			}
			postMethod.setEntity(entity);
			HttpResponse response = mHttpClient.execute(postMethod);
			return new HttpResponseProxy(response);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Send delete request.
	 * 
	 * @throws HttpException
	 */
	public HttpResponseProxy sendDeleteRequest(String url) throws HttpException {
		try {
			HttpDelete deleteMethod = new HttpDelete(url);
			HttpResponse response = mHttpClient.execute(deleteMethod);
			return new HttpResponseProxy(response);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

}
