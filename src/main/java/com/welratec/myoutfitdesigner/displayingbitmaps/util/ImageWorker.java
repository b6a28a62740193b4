package com.welratec.myoutfitdesigner.displayingbitmaps.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews off the UI thread, through a memory cache. Subclasses say how an
 * image is made from its data in processBitmap.
 */
public abstract class ImageWorker {

	// The task loading into each view. Only touched on the UI thread.
	private static final WeakHashMap<ImageView, LoadTask> TASKS = new WeakHashMap<ImageView, LoadTask>();

	public ImageCache mImageCache;
	protected Resources mResources;
	private final Drawable mLoadingImage = new ColorDrawable(Color.LTGRAY);
	private volatile boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	/**
	 * Shows the image for data in imageView: a String is loaded in the background, an Integer is a
	 * drawable resource shown at once. Until a background load ends the view shows a plain
	 * loading image.
	 */
	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			cancelWork(imageView);
			return;
		}
		if (data instanceof Integer) {
			cancelWork(imageView);
			imageView.setImageResource((Integer) data);
			return;
		}
		final String key = String.valueOf(data);
		BitmapDrawable value = mImageCache.getBitmapFromMemCache(key);
		if (value != null) {
			cancelWork(imageView);
			imageView.setImageDrawable(value);
			return;
		}
		LoadTask running = TASKS.get(imageView);
		if (running != null && running.key.equals(key)) {
			// The same image is already on its way to this view.
			return;
		}
		cancelWork(imageView);
		LoadTask task = new LoadTask(data, key, imageView);
		TASKS.put(imageView, task);
		imageView.setImageDrawable(mLoadingImage);
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void addImageCache(FragmentManager fragmentManager,
			ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	/**
	 * The app always asks for no fade, so images are shown at once.
	 */
	public void setImageFadeIn(boolean fadeIn) {
	}

	/**
	 * With true, loads still running end without showing their image.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	/**
	 * With true, loads wait before their work (as while a list is flung) until called with false.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void clearCache() {
		mImageCache.clearCache();
	}

	/**
	 * The cache is held in memory only, so there is nothing to write out.
	 */
	public void flushCache() {
	}

	/**
	 * The host is done with the cache: its images are let go.
	 */
	public void closeCache() {
		clearCache();
	}

	/**
	 * Stops any load still running for the view, so it cannot set its image later.
	 */
	public static void cancelWork(ImageView imageView) {
		LoadTask task = TASKS.remove(imageView);
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * Makes the image for data, or returns null. Runs on a background thread.
	 */
	protected abstract Bitmap processBitmap(Object data);

	private class LoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private final Object data;
		private final String key;
		private final WeakReference<ImageView> imageViewReference;

		LoadTask(Object data, String key, ImageView imageView) {
			this.data = data;
			this.key = key;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			if (isCancelled() || mExitTasksEarly) {
				return null;
			}
			Bitmap bitmap = processBitmap(data);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
			mImageCache.addBitmapToCache(key, drawable);
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			ImageView imageView = imageViewReference.get();
			if (imageView == null || TASKS.get(imageView) != this) {
				return;
			}
			TASKS.remove(imageView);
			if (value == null || mExitTasksEarly) {
				return;
			}
			imageView.setImageDrawable(value);
		}
	}
}
