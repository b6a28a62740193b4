/*
 * Fetches the category array in the background and passes it to the listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODCategory;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class CategoriesLoader extends AsyncTask<Void, Void, Void> {

	private MODCategory[] categories;
	/**
	 * Must be assigned before execute, since onPostExecute calls it directly.
	 */
	public CategoriesLoaderListener listener;

	@Override
	protected Void doInBackground(Void... params) {

		categories = RestServiceCalls.getInstance().getCategories();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.categoriesFetched(categories);
	}

	public interface CategoriesLoaderListener {
		public void categoriesFetched(MODCategory[] categories);
	}

}
