package com.welratec.myoutfitdesigner.displayingbitmaps.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

/**
 * A memory cache of loaded images, keyed by what was loaded (the URL). One cache of each name is
 * kept per activity in a retained fragment, so the fetchers of a screen share it and it outlives
 * a configuration change.
 */
public class ImageCache {

	private final LruCache<String, BitmapDrawable> mMemoryCache;

	private ImageCache(ImageCacheParams params) {
		// Sizes are in kilobytes.
		mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return Math.max(1, value.getBitmap().getByteCount() / 1024);
			}
		};
	}

	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		final String tag = "ImageCache." + params.name;
		RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = new RetainFragment();
			// A destroyed activity takes no fragment; the cache then lives with the fetcher only.
			if (!fragmentManager.isDestroyed()) {
				fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
			}
		}
		if (fragment.cache == null) {
			fragment.cache = new ImageCache(params);
		}
		return fragment.cache;
	}

	public void addBitmapToCache(String data, BitmapDrawable value) {
		mMemoryCache.put(data, value);
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	public static class ImageCacheParams {
		private final String name;
		private int memCacheSize;

		public ImageCacheParams(Context context, String name) {
			this.name = name;
		}

		/**
		 * Sets the memory cache to a share (0.25 is a quarter) of the app's maximum memory.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	/**
	 * Holds the cache across the activity's re-creation.
	 */
	public static class RetainFragment extends Fragment {
		private ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
