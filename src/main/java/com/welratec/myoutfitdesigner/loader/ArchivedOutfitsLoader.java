/*
 * Fetches a customer's archived outfits in the background and passes the list to the subclass's
 * outfitsLoaded on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODArchives;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

public abstract class ArchivedOutfitsLoader extends AsyncTask<String, Void, Void>{

	private List<MODArchives> outfits;
	
	@Override
	protected Void doInBackground(String... cutomerID) {
		// Only the first argument is sent as the customer id; execute needs at least one string.
		outfits = RestServiceCalls.getInstance().getArchive(cutomerID[0]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		outfitsLoaded(outfits);
	}
	
	public abstract void outfitsLoaded(List<MODArchives> outfits);
	
}
