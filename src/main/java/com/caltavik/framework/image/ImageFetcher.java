/*
 * Loads images on a fixed three-thread pool shared by all fetchers and hands the results back to
 * the main thread. loadImage and the posted result both read and write mRequests, the latest URL
 * asked for each view. Both run on the main thread, so the map needs no lock. fetch tries the disk
 * file first and only downloads when that file is missing. Without addImageCache there is no
 * memory or disk caching and every load downloads again.
 */
package com.caltavik.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads images from URLs into ImageViews: from the memory cache at once, else on a worker thread
 * from the disk cache or by HTTP GET, decoded no larger than about imageSize pixels a side, then
 * set on the main thread. When a view is given another URL before an image arrives, the late image
 * is dropped. Call loadImage on the main thread.
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";
	private static final int TIMEOUT_CONNECTION = 5000;
	private static final int TIMEOUT_READ = 15000;
	private static final int FADE_IN_TIME = 200;

	/**
	 * Static, so every ImageFetcher shares these three threads. Further loads wait in the pool's
	 * queue.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageFetcher #" + mCount.getAndIncrement());
			// Loads never keep the process alive.
			t.setDaemon(true);
			return t;
		}
	});

	private final Context mContext;
	private final int mImageSize;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a view that is no longer used drop out of the map without a remove call.
	 */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();
	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;

	public ImageFetcher(Context context, int imageSize) {
		mContext = context.getApplicationContext();
		mImageSize = imageSize;
	}

	public void addImageCache(ImageCache.ImageCacheParams params) {
		mImageCache = new ImageCache(params);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void loadImage(final String url, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			// An empty URL clears the pending request, so a load still under way for this view is
			// dropped when it arrives. The view's current image is left as it is.
			mRequests.remove(imageView);
			return;
		}
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			// A memory hit also cancels any earlier pending load for this view.
			mRequests.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		mRequests.put(imageView, url);
		// The worker holds the view only weakly, so a slow download does not keep a closed
		// screen's view alive.
		final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(imageView);
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView view = viewRef.get();
						// Drops late results. For example, a view asks for A and then B. When A
						// arrives, mRequests holds B, so A is ignored. A null bitmap still clears
						// the request and leaves the view unchanged.
						if (view == null || !url.equals(mRequests.get(view))) {
							return;
						}
						mRequests.remove(view);
						if (bitmap != null) {
							setImage(view, bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			File file = mImageCache == null ? null : mImageCache.getDiskFile(url);
			byte[] data = null;
			// Any existing file is read, even an empty one. Only a missing file leads to a
			// download.
			if (file != null && file.isFile()) {
				data = readAll(new FileInputStream(file));
			}
			boolean downloaded = false;
			if (data == null) {
				data = download(url);
				downloaded = true;
			}
			Bitmap bitmap = decode(data);
			// Only bytes that decode are kept on disk.
			if (bitmap != null && downloaded && file != null) {
				writeFile(file, data);
			}
			if (mImageCache != null) {
				mImageCache.addBitmapToMemCache(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			Log.w(TAG, "image not loaded: " + url + " (" + e + ")");
			return null;
		}
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the size into outWidth and outHeight.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int inSampleSize = 1;
		if (mImageSize > 0) {
			// The sample size doubles while both sides would stay at least mImageSize after
			// halving again. Example: mImageSize 100 and a 1000x400 image. 500/200 passes, giving
			// 2. 250/100 passes, giving 4. 125/50 fails, so the result is about 250x100.
			while (options.outWidth / (inSampleSize * 2) >= mImageSize
					&& options.outHeight / (inSampleSize * 2) >= mImageSize) {
				inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] download(String urlStr) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_CONNECTION);
			conn.setReadTimeout(TIMEOUT_READ);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void writeFile(File file, byte[] data) {
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "image not kept on disk: " + file + " (" + e + ")");
		}
	}

	private void setImage(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
