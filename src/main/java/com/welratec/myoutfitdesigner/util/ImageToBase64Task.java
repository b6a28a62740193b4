package com.welratec.myoutfitdesigner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Encodes an image file as Base64 off the UI thread. Called as execute(path, isPNG): "true" writes
 * PNG, anything else JPEG, as SelectPhoto's isPNG does. conversionFinished gets null when the file
 * is not a readable image.
 */
public abstract class ImageToBase64Task extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		Bitmap bitmap = BitmapFactory.decodeFile(params[0]);
		if (bitmap == null) {
			return null;
		}
		boolean isPNG = Boolean.parseBoolean(params[1]);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(isPNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	@Override
	protected void onPostExecute(String result) {
		conversionFinished(result);
	}

	public abstract void conversionFinished(String base_64);
}
