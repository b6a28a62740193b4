/*
 * Logs a user in on a background thread while a progress dialog is shown, then closes the dialog
 * and hands the registration result to a listener.
 */
package com.welratec.myoutfitdesigner.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODRegistration;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class UserLoginLoader extends AsyncTask<String, Void, Void> {

	public interface UserLoginLoaderListener {
		public void userLoginLoadingFinished(
				MODRegistration modRegistrationDetail);
	}

	/**
	 * This field is public, so callers can reach the dialog, which appears as soon as the loader
	 * is constructed.
	 */
	public ProgressDialog mDialog;
	private MODRegistration registration;
	public UserLoginLoaderListener listener;

	public UserLoginLoader(Context context) {
		mDialog = ProgressDialog.show(context, "", context.getResources()
				.getString(R.string.logging_to_mod), true);
	}

	@Override
	protected Void doInBackground(String... params) {
		registration = RestServiceCalls.getInstance().loginUser(params[0],
				params[1], params[2]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mDialog.dismiss();
		listener.userLoginLoadingFinished(registration);
	}
}
