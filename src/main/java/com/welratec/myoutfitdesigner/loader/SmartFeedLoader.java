/*
 * Loads a page of the smart feed on a background thread and delivers the outfit list to a listener
 * on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

public class SmartFeedLoader extends AsyncTask<String, Void, Void> {
	
	public interface OutfitListingLoaderListener{
		void outfitsLoaded(List<MODOutfit> outfits);
	}
	
	public OutfitListingLoaderListener listener;
	
	private List<MODOutfit> outfits;

	@Override
	protected Void doInBackground(String... offset_count_type) {
		outfits = RestServiceCalls.getInstance().getSmartFeed(offset_count_type[0], offset_count_type[1], offset_count_type[2]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		listener.outfitsLoaded(outfits);
	}

}
