/*
 * Wraps an HttpResponse and reads its status, length and body. The body can be read once, either
 * as a raw stream or as a UTF-8 string; reading it fully or closing the stream frees the
 * underlying connection.
 */
package com.qualator.android.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;

public class HttpResponseProxy {

	private HttpResponse mHttpResponse;

	public HttpResponseProxy(HttpResponse response) {
		mHttpResponse = response;
	}

	public long getContentLength() {
		// Returns 0 when there is no entity. An entity of unknown length reports -1, and that
		// value is passed through unchanged.
		long length = 0l;
		HttpEntity entity = mHttpResponse.getEntity();
		if (entity != null) {
			length = entity.getContentLength();
		}
		return length;
	}

	/**
	 * Get status code.
	 */
	public int getStatusCode() {
		return mHttpResponse.getStatusLine().getStatusCode();
	}

	/**
	 * As stream, or null when the response has no entity.
	 * 
	 * @throws HttpException
	 */
	public InputStream asStream() throws HttpException {
		try {
			HttpEntity httpEntity = mHttpResponse.getEntity();
			if (httpEntity != null) {
				// The caller owns this stream and must read or close it so the pooled connection
				// can be reused.
				return httpEntity.getContent();
			}
		} catch (IllegalStateException e) {
			throw new HttpException(e.getMessage(), e);
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * As string, decoded as UTF-8.
	 * 
	 * @throws HttpException
	 */
	public String asString() throws HttpException {
		try {
			HttpEntity httpEntity = mHttpResponse.getEntity();
			if (httpEntity == null) {
				throw new HttpException();
			}
			InputStream inputStream = httpEntity.getContent();
			if (inputStream == null) {
				throw new HttpException();
			}
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8));
			// The length only sizes the builder. When the length is unknown (-1), a capacity of
			// 4096 chars is used instead.
			int contentLength = (int) httpEntity.getContentLength();
			if (contentLength < 0) {
				contentLength = 4096;
			}
			StringBuilder buffer = new StringBuilder(contentLength);
			try {
				char[] tmp = new char[1024];
				int l;
				// read returns -1 at end of stream, which ends the loop. Each pass appends up to
				// 1024 chars.
				while ((l = reader.read(tmp)) > 0) {
					buffer.append(tmp, 0, l);
				}
			} finally {
				reader.close();
			}
			// Marks the entity as fully consumed so its connection goes back to the pool.
			httpEntity.consumeContent();
			return buffer.toString();
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

}
