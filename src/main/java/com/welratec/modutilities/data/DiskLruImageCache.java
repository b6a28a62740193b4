/*
 * Stores bitmaps as lossless PNG files under the cache folder's images directory, each named by
 * MODUtils.getDiskCacheKey of its URL, and trims the folder after every successful write. A read
 * stamps the file's modification time, and trimToSize uses that time as the recency order when it
 * picks files to delete. Every public method is synchronized on the instance, so a put and its
 * trim cannot interleave with reads or removals.
 */
package com.welratec.modutilities.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welratec.modutilities.MODUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps kept as PNG files in the app's cache folder, one file per URL. Past MAX_SIZE bytes the
 * least recently used files are deleted.
 */
public class DiskLruImageCache {

	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	private static final long MAX_SIZE = 10 * 1024 * 1024;

	private final File mDirectory;

	public DiskLruImageCache(Context context) {
		mDirectory = new File(context.getCacheDir(), "images");
		mDirectory.mkdirs();
	}

	public synchronized void put(String url, Bitmap bitmap) {
		File file = fileFor(url);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// The file is deleted so a partly written image is not decoded later, and no trim runs
			// for this call.
			file.delete();
			return;
		}
		trimToSize();
	}

	public synchronized Bitmap getBitmap(String url) {
		File file = fileFor(url);
		if (!file.exists()) {
			return null;
		}
		// The modification time records the last use.
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getPath());
	}

	public synchronized void remove(String url) {
		fileFor(url).delete();
	}

	private File fileFor(String url) {
		return new File(mDirectory, MODUtils.getDiskCacheKey(url));
	}

	private void trimToSize() {
		File[] files = mDirectory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		// Each pass deletes the file with the smallest modification time that is still on disk and
		// subtracts its length; the exists() check skips files deleted in earlier passes.
		while (size > MAX_SIZE) {
			File oldest = null;
			for (File f : files) {
				if (f.exists() && (oldest == null || f.lastModified() < oldest.lastModified())) {
					oldest = f;
				}
			}
			size -= oldest.length();
			oldest.delete();
		}
	}
}
