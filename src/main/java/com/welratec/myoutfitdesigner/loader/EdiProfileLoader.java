/*
 * Sends profile edits in the background and passes the resulting status to the subclass's
 * profileEdited on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODEditProfile;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public abstract class EdiProfileLoader extends AsyncTask<MODEditProfile, Void, Void>{

	private MODStatus status;
	
	@Override
	protected Void doInBackground(MODEditProfile... params) {
		// Only the first MODEditProfile is sent; further arguments are ignored.
		status = RestServiceCalls.getInstance().editProfile(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		profileEdited(status);
	}
	
	public abstract void profileEdited(MODStatus status);

}
