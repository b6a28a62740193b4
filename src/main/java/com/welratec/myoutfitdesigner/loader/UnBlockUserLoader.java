/*
 * Unblocks a customer for the cached user in the background behind a progress dialog, and reports
 * the status through an abstract callback that subclasses implement.
 */
package com.welratec.myoutfitdesigner.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public abstract class UnBlockUserLoader extends AsyncTask<String, Void, Void> {

	private MODStatus status;
	private ProgressDialog mDialog;

	/**
	 * The dialog shows at construction, so build the loader on the UI thread right before execute.
	 */
	public UnBlockUserLoader(Context context) {
		mDialog = ProgressDialog.show(context, "", context.getResources()
				.getString(R.string.please_wait), true);
	}

	@Override
	protected Void doInBackground(String... block_customer_id) {
		status = RestServiceCalls.getInstance().unBlockUser(
				PreferenceCacher.getInstance().getCustomerId(),
				block_customer_id[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		userUnBlocked(status);
		// The callback runs first, and dismiss is skipped if the dialog is already gone.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public abstract void userUnBlocked(MODStatus status);

}
