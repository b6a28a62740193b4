package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.Utilities;

public class ProductImageView extends android.widget.ImageView {
	private ImageFetcher mImageFetcher;
	private int IMAGE_SIZE;
	public int image_width;
	public int image_height;
	private String pUrl;
	protected Resources mResources;
	public LoadingListener listener;

	public ProductImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUIComponents(context);
	}

	public ProductImageView(Context context) {
		super(context);
		initUIComponents(context);
	}

	/**
	 * A null url is only logged and nothing loads. pUrl is set before the task is made because
	 * the task keeps the url it starts with. Each call runs its own loader on the shared thread
	 * pool, so several views can load at once.
	 */
	public void setImageUrl(String url) {
		if (url != null) {
			pUrl = url;
			ImageLoader loader = new ImageLoader();
			loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Log.e("MOD", "Url is Null");
		}

	}

	private void initUIComponents(Context context) {
		mResources = context.getResources();

		IMAGE_SIZE = Utilities.getInstance().getScreenWidth(context);

		LinearLayout.LayoutParams fieldparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(fieldparams);
		this.setScaleType(ScaleType.MATRIX);

		mImageFetcher = Utilities.getInstance().getImageCacheDetails(context,
				IMAGE_SIZE);
	}

	/**
	 * Checks the memory cache and downloads on a miss off the main thread. Then, on the main
	 * thread, it caches the download, shows the image and notifies the listener.
	 */
	private class ImageLoader extends AsyncTask<Void, Void, Void> {
		final String url = pUrl;
		Bitmap thumb = null;
		BitmapDrawable value = null;

		@Override
		protected Void doInBackground(Void... params) {
			value = mImageFetcher.mImageCache.
					getBitmapFromMemCache(String.valueOf(url));

			// download only when the image is not cached yet
			if (value == null) {
					thumb = Utilities.getInstance().fetchBitmapFromUrl(url,
							thumb);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(thumb != null)
			if (mImageFetcher.mImageCache != null) {

					BitmapDrawable drawable = new BitmapDrawable(mResources,
							thumb);
					mImageFetcher.mImageCache.addBitmapToCache(url,
							drawable);
					thumb = null;
			}
			// A later setImageUrl has replaced this url: only that task shows its image.
			if (!url.equals(pUrl))
				return;

			// On a cache hit the cached drawable is shown directly. Otherwise it is read back from
			// the cache just filled. image_width and image_height change only when a drawable is
			// found.
			if (value != null) {
				
					setImageDrawable(value);
					image_width = value.getIntrinsicWidth();
					image_height = value.getIntrinsicHeight();
			} else {
				
				value= mImageFetcher.mImageCache
						.getBitmapFromMemCache(String.valueOf(url));
				
				if (value != null) {
					setImageDrawable(value);
					image_width = value.getIntrinsicWidth();
					image_height = value.getIntrinsicHeight();
				}
				
			}
			// Called whether or not an image was found, so listener must be set before
			// setImageUrl.
			listener.loadingFinished();
			 value = null;
			System.gc();
		}
	}
	
	public interface LoadingListener {

		public void loadingFinished();

	}
}
