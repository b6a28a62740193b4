/*
 * Files an abuse report for the cached customer in the background and passes the server status to
 * a listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class ReportAbuseLoader extends AsyncTask<String, Void, Void> {

	public interface ReportAbuseLoaderListener {
		public void reported(MODStatus status);
	}

	private MODStatus status;
	public ReportAbuseLoaderListener listener;

	@Override
	protected Void doInBackground(String... comment) {
		status = RestServiceCalls.getInstance().reportAbuse(
				PreferenceCacher.getInstance().getCustomerId(), comment[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.reported(status);
	}

}
