/*
 * Loads bitmaps for image views from drawable resources, http or https addresses and local files,
 * and keeps decoded results in a memory cache sized to an eighth of the heap. loadImage answers at
 * once from the cache or a drawable. Otherwise it records the caller's callback under the uri and
 * starts a single load, so later callers for the same uri only join the waiting list. Downloads
 * are saved under the app's files directory and decoded on a thread pool. The result is posted
 * back through mHandler, where LoadImageTask fills the cache and notifies every waiting callback.
 */
package com.qualator.android.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.qualator.android.base.BaseApplication;
import com.qualator.android.interfaces.IDisplayImageCallback;
import com.qualator.android.interfaces.IDownloadListener;
import com.qualator.android.interfaces.ILoadImageCallback;
import com.qualator.android.interfaces.IManager;
import com.qualator.android.util.ImageUtils;
import com.qualator.android.util.Scheme;
import com.qualator.android.util.Secret;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageManager implements IManager {

	/**
	 * At most five files are decoded at once in loadImageByFile; later ones wait in the pool's
	 * queue.
	 */
	private static final int MAX_THREADS = 5;

	/**
	 * A key exists only while a load for that uri is in flight; LoadImageTask or the download
	 * error handler removes it after notifying the list.
	 */
	private Map<String, List<ILoadImageCallback>> mCallbackMap;
	private BitmapLruCache mImageCache;
	private ExecutorService mExecutorService;
	private IDisplayImageCallback mDisplayImageCallback;
	/**
	 * Built on the constructing thread's looper, so decoded results and mCallbackMap updates
	 * happen on that thread.
	 */
	private Handler mHandler = new Handler();
	private String mStorageDirectory;

	public ImageManager() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Both maxMemory and sizeOf count bytes, so a 256 MB heap gives a 32 MB cache.
		mImageCache = new BitmapLruCache((int) (maxMemory / 8));
		mExecutorService = Executors.newFixedThreadPool(MAX_THREADS);
		mDisplayImageCallback = new FadeInDisplayImageCallback();
		mCallbackMap = new HashMap<String, List<ILoadImageCallback>>();
	}

	@Override
	public void onInit() {
		// Must run before any http load, since getCacheFilePath builds on this directory and would
		// otherwise start with the text null.
		mStorageDirectory = BaseApplication.getInstance().getFilesDir()
				.toString();
	}

	@Override
	public void onExit() {

	}

	/**
	 * The name is the md5 of the whole uri, so the same uri always maps to the same file, which
	 * loadImageByHttp reuses instead of downloading.
	 */
	public String getCacheFilePath(String uri) {
		return new StringBuilder(String.valueOf(mStorageDirectory)).append("/image/")
				.append(Secret.md5(uri)).toString();
	}

	public void setImage(ImageView imageView, String uri) {
		setImage(imageView, uri, 0);
	}

	/**
	 * A resId of 0 means no placeholder, so on a miss the view is cleared until the load
	 * completes.
	 */
	public void setImage(ImageView imageView, String uri, int resId) {
		LoadImageCallback callback = new LoadImageCallback(imageView);
		Bitmap bitmap = loadImage(uri, callback);

		// LoadImageCallback compares this tag with the finished uri, so a view reused for another
		// uri ignores an older image that arrives late.
		Bundle bundle = new Bundle();
		bundle.putString("uri", uri);
		imageView.setTag(bundle);

		Resources resources = BaseApplication.getInstance().getResources();

		Drawable defaultDrawable = (resId == 0) ? null : resources
				.getDrawable(resId);

		// A cache or drawable hit is shown immediately without the fade-in.
		Drawable drawable = (bitmap == null) ? defaultDrawable
				: new BitmapDrawable(resources, bitmap);

		imageView.setImageDrawable(drawable);
	}

	/**
	 * Returns the bitmap if it is available now and null otherwise. A null or empty uri, or one
	 * with no scheme, returns null and registers nothing.
	 */
	public Bitmap loadImage(String uri, ILoadImageCallback callback) {
		Bitmap bitmap = null;

		if (uri == null || uri.length() == 0) {
			return bitmap;
		}

		String scheme = Scheme.ofUri(uri);
		if (scheme.equals("")) {
			return bitmap;
		}

		if (scheme.equals("drawable")) {
			Resources resources = BaseApplication.getInstance().getResources();
			// The text after the drawable scheme must parse as an integer resource id, or parseInt
			// throws. Drawable results are neither cached nor passed to the callback.
			int id = Integer.parseInt(Scheme.crop("drawable", uri));
			bitmap = BitmapFactory.decodeResource(resources, id);
			return bitmap;
		}

		// On a hit the callback is never registered or called.
		bitmap = mImageCache.get(uri);
		if (bitmap != null) {
			return bitmap;
		}

		// A load is already running, so the callback only joins its list and no second download
		// starts.
		if (mCallbackMap.containsKey(uri)) {
			mCallbackMap.get(uri).add(callback);
		} else {
			if (scheme.equals("http") || scheme.equals("https")) {
				loadImageByHttp(uri);
			} else if (scheme.equals("file")) {
				loadImageByFile(uri, Scheme.crop("file", uri));
			}

			mCallbackMap.put(uri, new ArrayList<ILoadImageCallback>());
			mCallbackMap.get(uri).add(callback);
		}

		return bitmap;
	}

	/**
	 * If a file already exists at the cache path, it is decoded without downloading; otherwise the
	 * download goes to that path and is decoded on completion.
	 */
	public void loadImageByHttp(final String uri) {
		final String path = getCacheFilePath(uri);
		File file = new File(path);
		if (file.exists()) {
			loadImageByFile(uri, path);
		} else {
			BaseApplication.getDownloadManager().download(uri, path,
					new IDownloadListener() {

						@Override
						public void onProgress(String url, long curSize,
								long totalSize) {
							if (mCallbackMap.containsKey(uri)) {
								List<ILoadImageCallback> callbacks = mCallbackMap
										.get(url);
								for (final ILoadImageCallback l : callbacks) {
									l.onLoadImageProgress(url, curSize,
											totalSize);
								}
							}
						}

						@Override
						public void onComplete(String url, String path) {
							loadImageByFile(uri, path);
						}

						@Override
						public void onError(String url) {
							// Each waiting callback is told, then the key is removed so a later
							// loadImage starts a fresh attempt.
							if (mCallbackMap.containsKey(uri)) {
								List<ILoadImageCallback> callbacks = mCallbackMap
										.get(url);
								for (final ILoadImageCallback l : callbacks) {
									l.onLoadImageError(url);
								}
								callbacks.clear();
								mCallbackMap.remove(url);
							}
						}

					});
		}
	}

	/**
	 * The decoded bitmap may be null; it is handed to mHandler, so the cache and mCallbackMap are
	 * only touched on that thread.
	 */
	public void loadImageByFile(final String uri, final String path) {
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = ImageUtils.loadAndAdjustBitmap(path);
				mHandler.post(new LoadImageTask(uri, bitmap));
			}

		});
	}

	private class LoadImageCallback implements ILoadImageCallback {

		private ImageView mImageView;

		public LoadImageCallback(ImageView v) {
			mImageView = v;
		}

		@Override
		public void onLoadImageProgress(String uri, long curSize, long totalSize) {

		}

		@Override
		public void onLoadImageComplete(String uri, Bitmap bitmap) {
			// The bitmap is shown only if setImage has not since tagged this view with another
			// uri.
			String current = ((Bundle) mImageView.getTag()).getString("uri");
			if (uri.equals(current)) {
				mDisplayImageCallback.onDisplay(mImageView, bitmap);
			}
		}

		@Override
		public void onLoadImageError(String uri) {

		}

	}

	private class LoadImageTask implements Runnable {

		private String mUri;
		private Bitmap mBitmap;

		public LoadImageTask(String uri, Bitmap bitmap) {
			mUri = uri;
			mBitmap = bitmap;
		}

		@Override
		public void run() {
			// A null bitmap is not cached, but the callbacks still receive it.
			if (mBitmap != null) {
				mImageCache.put(mUri, mBitmap);
			}

			if (mCallbackMap.containsKey(mUri)) {
				List<ILoadImageCallback> callbacks = mCallbackMap.get(mUri);
				for (final ILoadImageCallback l : callbacks) {
					l.onLoadImageComplete(mUri, mBitmap);
				}
				// Removing the entry sends the next request for this uri to the cache, or to a new
				// load if the bitmap was null or evicted.
				callbacks.clear();
				mCallbackMap.remove(mUri);
			}
		}
	}

	private class BitmapLruCache extends LruCache<String, Bitmap> {

		public BitmapLruCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts pixel bytes to match the byte budget; a 100 by 100 ARGB_8888 bitmap has 400
			// bytes per row, so it costs 40000.
			return value.getRowBytes() * value.getHeight();
		}
	}

	private class FadeInDisplayImageCallback implements IDisplayImageCallback {

		@Override
		public void onDisplay(ImageView v, Bitmap bitmap) {
			v.setImageBitmap(bitmap);
			// Fades in from transparent to opaque over 500 ms, slowing toward the end.
			AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
			alpha.setDuration(500L);
			alpha.setInterpolator(new DecelerateInterpolator());
			v.startAnimation(alpha);
		}
	}

}
