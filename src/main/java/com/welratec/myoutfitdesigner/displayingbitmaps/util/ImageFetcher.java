/*
 * Downloads an image URL into memory over HttpURLConnection, then decodes it twice: first only its
 * bounds, then its pixels with a power-of-two sample size that keeps both sides at least
 * mImageSize. A failed download, an answer other than 200 or bytes that do not decode all give
 * null, which the worker treats as no image.
 */
package com.welratec.myoutfitdesigner.displayingbitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images from their URLs and decodes them no smaller than the size it was made with,
 * scaled down by powers of two from large originals.
 */
public class ImageFetcher extends ImageWorker {

	/**
	 * Connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	private final int mImageSize;

	public ImageFetcher(Context context, int imageSize) {
		super(context);
		mImageSize = imageSize;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		byte[] bytes = download(String.valueOf(data));
		if (bytes == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sampleSize = 1;
		// With mImageSize 200 and a 1000x800 image, a sample size of 2 gives 500x400 and 4 gives
		// 250x200. A sample size of 8 would give 125x100, so the loop stops at 4. A size of 0 or
		// less keeps the full size.
		if (mImageSize > 0) {
			while (options.outWidth / (sampleSize * 2) >= mImageSize
					&& options.outHeight / (sampleSize * 2) >= mImageSize) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private byte[] download(String urlString) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
