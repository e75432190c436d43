/*
 * Callback that receives a bitmap to show in an ImageView.
 */
package com.qualator.android.interfaces;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IDisplayImageCallback {

	void onDisplay(ImageView imageView, Bitmap bitmap);

}
