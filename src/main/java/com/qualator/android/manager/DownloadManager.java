/*
 * Downloads URLs to local files on a fixed pool of five worker threads that share one
 * HttpClientProxy. Progress, success and failure reach each listener through a Handler. onInit
 * must run before download, and it creates that Handler with the current thread's Looper, so every
 * listener callback runs on that thread. A worker creates the parent directory, requires status
 * 200, then streams the body into the file, overwriting it, and posts a PROGRESS message after
 * every read. onExit stops the pool and the client.
 */
package com.qualator.android.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualator.android.http.HttpClientProxy;
import com.qualator.android.http.HttpException;
import com.qualator.android.http.HttpResponseProxy;
import com.qualator.android.interfaces.IDownloadListener;
import com.qualator.android.interfaces.IManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpStatus;

public class DownloadManager implements IManager {

	private static final String TAG = "DownloadManager";
	private static final int MAX_THREADS = 5;
	private static final int READ_LENGTH = 1024;
	/**
	 * Message codes for msg.what; InternalHandler switches on them.
	 */
	private static final int PROGRESS = 1;
	private static final int SUCCESS = 2;
	private static final int FAILED = 3;

	private HttpClientProxy mHttpClientProxy;
	private ExecutorService mExecutorService;
	private InternalHandler mHandler;

	@Override
	public void onInit() {
		mHttpClientProxy = new HttpClientProxy();
		mExecutorService = Executors.newFixedThreadPool(MAX_THREADS);
		mHandler = new InternalHandler();
	}

	@Override
	public void onExit() {
		mExecutorService.shutdown();
		mHttpClientProxy.shutdown();
	}

	public void download(String url, String filePath, IDownloadListener listener) {
		final DownloadTask downloadTask = new DownloadTask(url, filePath, listener);
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				// The directory is the path up to its last slash; for example, "/sdcard/a/b.jpg"
				// gives "/sdcard/a".
				int index = downloadTask.getFilePath().lastIndexOf("/");
				File fileDir = new File(downloadTask.getFilePath().substring(0, index));
				// If the directory cannot be created, or the path exists but is a plain file, the
				// task fails without sending any request.
				if (!fileDir.exists()) {
					if (!fileDir.mkdirs()) {
						mHandler.obtainMessage(FAILED, downloadTask).sendToTarget();
						return;
					}
				}
				if (!fileDir.isDirectory()) {
					mHandler.obtainMessage(FAILED, downloadTask).sendToTarget();
					return;
				}
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					HttpResponseProxy response = mHttpClientProxy.sendGetRequest(downloadTask.getUrl());
					int statusCode = response.getStatusCode();
					// Only 200 counts as success. Any other code goes to the FAILED path through
					// the catch, which closes the body so that its connection returns to the pool.
					if (statusCode != HttpStatus.SC_OK) {
						// The body stream is taken here only so the catch block can close it.
						inputStream = response.asStream();
						throw new HttpException("StatusCode : " + statusCode);
					}
					// This can be 0 when there is no entity, or -1 when the server sent no length.
					// The listener receives it as is.
					long totalSize = response.getContentLength();
					inputStream = response.asStream();
					File file = new File(downloadTask.getFilePath());
					// Passing false truncates any existing file instead of appending to it.
					fileOutputStream = new FileOutputStream(file, false);
					byte[] bytes = new byte[READ_LENGTH];
					long currentSize = 0;
					int readsize = 0;
					// A read can return fewer than 1024 bytes. A 1 MB body therefore produces at
					// least 1024 PROGRESS messages, one per read.
					while ((readsize = inputStream.read(bytes)) > 0) {
						fileOutputStream.write(bytes, 0, readsize);
						currentSize += readsize;
						// The task travels as msg.obj, and the two sizes travel in the message's
						// Bundle under the keys that handleMessage reads.
						Message message = mHandler.obtainMessage(PROGRESS, downloadTask);
						Bundle bundle = message.getData();
						bundle.putLong("current_size", currentSize);
						bundle.putLong("total_size", totalSize);
						message.sendToTarget();
					}
					inputStream.close();
					fileOutputStream.flush();
					fileOutputStream.close();
					// SUCCESS is posted only after both streams have been flushed and closed, so
					// the listener sees a complete file.
					mHandler.obtainMessage(SUCCESS, downloadTask).sendToTarget();
				} catch (Exception e) {
					Log.e(TAG, e.toString() + "url : " + downloadTask.getUrl());
					close(fileOutputStream);
					close(inputStream);
					mHandler.obtainMessage(FAILED, downloadTask).sendToTarget();
				}
			}
		});
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// The download has already failed; a failed close changes nothing.
			}
		}
	}

	/**
	 * Carries one download's URL, path and listener from the worker to the Handler. Its dispatch
	 * methods are called only from handleMessage, on the Handler's thread.
	 */
	private class DownloadTask {
		private String mUrl;
		private String mFilePath;
		private IDownloadListener mListener;

		public DownloadTask(String url, String filePath, IDownloadListener listener) {
			mUrl = url;
			mFilePath = filePath;
			mListener = listener;
		}

		public String getUrl() {
			return mUrl;
		}

		public String getFilePath() {
			return mFilePath;
		}

		public void dispatchSuccess() {
			mListener.onComplete(mUrl, mFilePath);
		}

		public void dispatchFailed() {
			mListener.onError(mUrl);
		}

		public void dispatchProgress(long currentSize, long totalSize) {
			mListener.onProgress(mUrl, currentSize, totalSize);
		}

	}

	/**
	 * Runs on the Looper thread that was current when onInit ran. It maps each message code to the
	 * matching listener call and ignores unknown codes.
	 */
	private static class InternalHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			DownloadTask downloadTask = (DownloadTask) msg.obj;
			switch (msg.what) {
				case PROGRESS:
					Bundle bundle = msg.getData();
					long currentSize = bundle.getLong("current_size");
					long totalSize = bundle.getLong("total_size");
					downloadTask.dispatchProgress(currentSize, totalSize);
					break;
				case SUCCESS:
					downloadTask.dispatchSuccess();
					break;
				case FAILED:
					downloadTask.dispatchFailed();
					break;
				default:
					break;
			}
		}

	}

}
