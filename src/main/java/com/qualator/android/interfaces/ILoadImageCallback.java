/*
 * Callback for an image load's result, failure and byte progress.
 */
package com.qualator.android.interfaces;

import android.graphics.Bitmap;

public interface ILoadImageCallback {

	void onLoadImageComplete(String url, Bitmap bitmap);

	void onLoadImageError(String url);

	void onLoadImageProgress(String url, long currentSize, long totalSize);

}
