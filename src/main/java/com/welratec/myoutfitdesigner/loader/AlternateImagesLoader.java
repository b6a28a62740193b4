/*
 * Fetches a list of alternate image strings in the background and hands it to the subclass's
 * alternateListLoaded on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.ArrayList;

public abstract class AlternateImagesLoader extends AsyncTask<String, Void,Void>
{
	private ArrayList<String> result;
	
	@Override
	protected Void doInBackground(String... params) {
		// Only params[0] is sent; execute needs at least one string.
		result = RestServiceCalls.getInstance().getAlternateProductImages(params[0]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void unused)
	{
		alternateListLoaded(result);
	}
	
	public abstract void alternateListLoaded(ArrayList<String> alternates);
}
