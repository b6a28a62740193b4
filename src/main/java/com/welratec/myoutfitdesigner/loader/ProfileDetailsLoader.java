/*
 * Fetches profile details on a background thread and reports them to a listener on the UI thread;
 * doInBackground saves the REST result in a field that onPostExecute then passes on.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODProfile;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class ProfileDetailsLoader extends AsyncTask<String, Void, Void> {

	public interface ProfileDetailsLoaderListener {
		public void profileDetails(MODProfile profile);
	}

	private MODProfile profile;
	public ProfileDetailsLoaderListener listener;

	@Override
	protected Void doInBackground(String... customerID_userProfileID) {
		profile = RestServiceCalls.getInstance().getProfileDetails(
				customerID_userProfileID[0], customerID_userProfileID[1]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.profileDetails(profile);
	}

}
