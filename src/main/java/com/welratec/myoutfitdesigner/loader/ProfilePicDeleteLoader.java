/*
 * Deletes the profile picture in the background and hands the returned status to a listener on the
 * UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class ProfilePicDeleteLoader extends AsyncTask<String, Void, Void> {

	public interface ProfilePicDeletedListener {
		void profilePicDeleted(MODStatus status);
	}

	public ProfilePicDeletedListener listener;

	private MODStatus status;

	@Override
	protected Void doInBackground(String... image) {
		status = RestServiceCalls.getInstance().deleteProfilePic();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		listener.profilePicDeleted(status);
	}

}
