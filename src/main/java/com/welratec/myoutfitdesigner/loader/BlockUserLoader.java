/*
 * Blocks another user on behalf of the signed-in customer while a modal progress dialog is shown.
 * The status goes to the subclass's userBlocked, and then the dialog is dismissed.
 */
package com.welratec.myoutfitdesigner.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public abstract class BlockUserLoader extends
		AsyncTask<String, Void, Void> {
	private MODStatus status;
	private ProgressDialog mDialog;
	
	public BlockUserLoader(Context context) {
		mDialog = ProgressDialog.show(context, "", context.getResources()
				.getString(R.string.please_wait), true);
	}

	@Override
	protected Void doInBackground(String... block_customer_id) {
		// The blocking side is always the signed-in customer id from PreferenceCacher; only the
		// target id comes from the first execute argument.
		status = RestServiceCalls.getInstance().blockUser(
				PreferenceCacher.getInstance().getCustomerId(),
				block_customer_id[0]);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// The callback runs before the dismissal, so the dialog is still visible while userBlocked
		// runs.
		userBlocked(status);
		// Dismisses only a dialog that is still showing.
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	public abstract void userBlocked(MODStatus status);

}
