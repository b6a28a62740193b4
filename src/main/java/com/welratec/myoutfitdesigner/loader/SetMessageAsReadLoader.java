/*
 * Calls markAllMessageOfUserAsRead in the background with the cached customer and one other
 * customer id, then reports the returned status to a listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class SetMessageAsReadLoader extends AsyncTask<String, Void, Void> {

	public interface SetMessageAsReadLoaderListener {
		public void setMessageAsRead(MODStatus status);
	}

	private MODStatus status;
	public SetMessageAsReadLoaderListener listener;

	@Override
	protected Void doInBackground(String... from_customer_id) {
		status = RestServiceCalls.getInstance().markAllMessageOfUserAsRead(
				PreferenceCacher.getInstance().getCustomerId(),
				from_customer_id[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.setMessageAsRead(status);
	}

}
