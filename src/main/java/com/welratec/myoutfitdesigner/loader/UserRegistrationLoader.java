/*
 * Registers a user from a sign-in bean in the background behind a progress dialog whose text the
 * caller supplies, then reports the registration result to a listener.
 */
package com.welratec.myoutfitdesigner.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.bean.MODSignIn;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class UserRegistrationLoader extends AsyncTask<MODSignIn, Void, Void> {

	public interface UserRegistrationLoaderListener {
		public void userRegistrationLoadingFinished(
				MODRegistration modRegistrationDetail);
	}

	private MODRegistration registration;
	public UserRegistrationLoaderListener listener;

	private ProgressDialog mDialog;

	/**
	 * The dialog shows at construction, so build the loader on the UI thread just before execute.
	 */
	public UserRegistrationLoader(Context context, String progress_txt) {
		mDialog = ProgressDialog.show(context, "", progress_txt, true);
	}

	@Override
	protected Void doInBackground(MODSignIn... params) {
		registration = RestServiceCalls.getInstance().registerUserInMOD(
				params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The dialog is dismissed only if it is still showing, and this happens before the
		// listener runs.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		listener.userRegistrationLoadingFinished(registration);
	}
}
