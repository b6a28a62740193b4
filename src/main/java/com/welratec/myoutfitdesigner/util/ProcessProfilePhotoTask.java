package com.welratec.myoutfitdesigner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes the picked photo off the UI thread, turns it upright by its EXIF orientation, scales it
 * down to at most MAX_SIDE on its longer side and writes it as JPEG to SelectPhoto's temp file,
 * which is what gets uploaded. Returns the bitmap, or null when the file can't be read or written.
 */
public class ProcessProfilePhotoTask extends AsyncTask<File, Void, Bitmap> {

	// The cover picture width, the largest picture the profile uploads.
	private static final int MAX_SIDE = 1040;

	@Override
	protected Bitmap doInBackground(File... params) {
		String path = params[0].getAbsolutePath();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Halves while the decoded picture would still be at least twice MAX_SIDE.
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(decoded.getWidth(), decoded.getHeight()));
		matrix.postScale(scale, scale);
		matrix.postRotate(getRotation(path));
		Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

		// SelectPhoto already exists by now (the picker made the temp file), so no activity is needed.
		File tempFile = SelectPhoto.getInstance(null).getTempFile(false);
		try {
			FileOutputStream fos = new FileOutputStream(tempFile);
			result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	private int getRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
