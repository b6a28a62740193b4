/*
 * Asks the service whether an app update is needed and passes the answer to the subclass's
 * versionLoaded on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public abstract class CheckVersionLoader extends AsyncTask<Void, Void, Void> {

	private Result result;

	@Override
	protected Void doInBackground(Void... params) {
		result = RestServiceCalls.getInstance().checkVersion();

		return null;
	}

	@Override
	protected void onPostExecute(Void x) {
		versionLoaded(result);
	}

	public abstract void versionLoaded(Result result);

	/**
	 * Holds the single update_needed flag from the version check; it is an inner class, so each
	 * instance is tied to a loader instance.
	 */
	public class Result {

		private boolean update_needed;

		public boolean isUpdate_needed() {
			return update_needed;
		}

		public void setUpdate_needed(boolean update_needed) {
			this.update_needed = update_needed;
		}

	}

}
