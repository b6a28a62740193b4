/*
 * Sends a new profile picture to the server in the background and hands the returned status to a
 * listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class ProfilePicUpLoader extends AsyncTask<String, Void, Void> {

	public interface ProfilePicChangedListener {
		void profilePicChanged(MODStatus status);
	}

	public ProfilePicChangedListener listener;
	private MODStatus status;

	@Override
	protected Void doInBackground(String... image) {
		status = RestServiceCalls.getInstance().changeProfilePic(image[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		listener.profilePicChanged(status);
	}

}
