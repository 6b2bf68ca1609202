package com.caltavik.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.caltavik.framework.Config;

import java.io.File;
import java.security.MessageDigest;

/**
 * Two levels of image cache: decoded bitmaps in memory (LRU, sized as a share of the heap) and the
 * downloaded bytes on disk, one file per URL. The disk file is the one Config's path config gives
 * for the URL when it saves images, else a file in the params' cache folder.
 */
public class ImageCache {

	public static class ImageCacheParams {
		final File diskCacheDir;
		int memCacheSizeKb = 5 * 1024;

		public ImageCacheParams(Context context, String diskCacheDirName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirName);
		}

		/** Share of the heap (0.01 to 0.8) the memory cache may hold. */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8");
			}
			memCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private final ImageCacheParams mParams;
	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mParams = params;
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache.get(url);
	}

	public void addBitmapToMemCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mMemoryCache.put(url, bitmap);
		}
	}

	/** The disk file of this URL (it may not exist yet). */
	public File getDiskFile(String url) {
		Config.IPathConfig config = Config.getPathConfig();
		if (config != null && config.isSaveImage()) {
			try {
				String path = config.getSaveImagePath(url);
				if (path != null) {
					return new File(path);
				}
			} catch (Exception e) {
				// a URL the path config cannot map: fall back to the cache folder
			}
		}
		return new File(mParams.diskCacheDir, hashKey(url));
	}

	static String hashKey(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}
}
