package com.velvevo.sdkkit.application.cache;

import android.graphics.Bitmap;

/**
 * Downloaded images by URL: in memory, with a copy on external storage (BitmapCache).
 */
public class ImageCacheManager {

	private static ImageCacheManager instance;

	private final BitmapCache cache = new BitmapCache(64) {
		@Override
		protected Bitmap defaultBitmap(String key) {
			return null;
		}
	};

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null)
			instance = new ImageCacheManager();
		return instance;
	}

	/** Whether the image is in memory or on storage. */
	public boolean check(String url) {
		return url != null && cache.get(url) != null;
	}

	public Bitmap getBitmapFromCache(String url) {
		return url == null ? null : cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
		BitmapCache.addBitmap2SD(url, bitmap);
	}

	public void removeAllBitmapCache() {
		cache.evictAll();
	}
}
