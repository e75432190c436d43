/*
 * Listener for a file download's completion, failure and byte progress.
 */
package com.qualator.android.interfaces;

public interface IDownloadListener {

	void onComplete(String url, String filePath);

	void onError(String url);

	void onProgress(String url, long currentSize, long totalSize);

}
