/*
 * Renames a wardrobe for the cached customer in the background, then reports the server status to
 * a listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class RenameWardrobeLoader extends AsyncTask<String, Void, Void> {

	public interface RenameWardrobeLoaderListener {
		void wardbrobeRenamed(MODStatus status);
	}

	public RenameWardrobeLoaderListener listener;
	private MODStatus status;

	@Override
	protected Void doInBackground(String... wardrobeName) {
		status = RestServiceCalls.getInstance().renameWardrobe(
				PreferenceCacher.getInstance().getCustomerId(),
				wardrobeName[0], wardrobeName[1]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.wardbrobeRenamed(status);
	}

}
