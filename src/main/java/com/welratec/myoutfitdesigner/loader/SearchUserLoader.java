/*
 * Searches users by a key on a background thread and passes the returned list to a listener on the
 * UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

public class SearchUserLoader extends AsyncTask<String, Void, Void> {

	public interface SearchUserLoaderListener {
		public void userList(List<MODUser> users);
	}

	private List<MODUser> list;
	public SearchUserLoaderListener listener;

	@Override
	protected Void doInBackground(String... searchkey) {
		list = RestServiceCalls.getInstance().searchUser(searchkey[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.userList(list);
	}

}
