/*
 * Uploads an alternate product image off the UI thread while a modal progress dialog blocks the
 * screen. The dialog is dismissed and the service status is handed to the subclass's
 * alternateImageUploaded on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public abstract class AlternateImageUploader extends
		AsyncTask<String, Void, Void> {

	private ProgressDialog mDialog;
	private MODStatus result;

	public AlternateImageUploader(Context context) {
		// The dialog appears as soon as the task is built, so construct it on the UI thread right
		// before execute.
		mDialog = ProgressDialog.show(context, "", context.getResources()
				.getString(R.string.loading), true);
	}

	@Override
	protected Void doInBackground(String... params) {
		// Passes params[0] and params[1] in that order; execute needs at least two strings.
		result = RestServiceCalls.getInstance().uploadAlternateProductImage(
				params[0], params[1]);
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		mDialog.dismiss();
		alternateImageUploaded(result);
	}

	public abstract void alternateImageUploaded(MODStatus status);
}
