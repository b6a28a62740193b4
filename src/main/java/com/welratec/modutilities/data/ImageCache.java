/*
 * Keeps one process-wide wrapper around a disk LRU cache of bitmaps keyed by URL; each method
 * ignores null input and otherwise delegates to that cache.
 */
package com.welratec.modutilities.data;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageCache {

	public static ImageCache instance = null;
	DiskLruImageCache diskCache;

	protected ImageCache() {
	}

	/**
	 * Only the context passed on the first call builds the disk cache; later contexts are ignored.
	 */
	public static ImageCache getInstance(Context pContext) {
		if (instance == null) {
			instance = new ImageCache();
			instance.diskCache = new DiskLruImageCache(pContext);
		}

		return instance;
	}

	public void addImage(String pUrl, Bitmap pBitmapImage) {
		if (pUrl != null && pBitmapImage != null && diskCache != null) {
			instance.diskCache.put(pUrl, pBitmapImage);
		}
	}

	/**
	 * Returns null for a null URL.
	 */
	public Bitmap getBitmap(String pUrl) {
		if (pUrl != null && diskCache != null)
			return instance.diskCache.getBitmap(pUrl);
		else
			return null;
	}

	public void deleteBitmap(String pUrl) {
		if (pUrl != null && diskCache != null) {
			instance.diskCache.remove(pUrl);
		}
	}
}
