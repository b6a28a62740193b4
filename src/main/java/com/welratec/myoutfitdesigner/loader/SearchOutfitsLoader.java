/*
 * Runs a keyword outfit search on a background thread and delivers the resulting list to a
 * listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

public class SearchOutfitsLoader extends AsyncTask<String, Void, Void> {

	public interface SearchOutfitsLoaderListener {
		public void outfitsLoaded(List<MODOutfit> outfits);
	}

	public SearchOutfitsLoaderListener listener;
	private List<MODOutfit> outfits;

	@Override
	protected Void doInBackground(String... cutomerID_offset_count) {
		outfits = RestServiceCalls.getInstance().searchByKeyword(
				cutomerID_offset_count[0], cutomerID_offset_count[1],
				cutomerID_offset_count[2], cutomerID_offset_count[3]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.outfitsLoaded(outfits);
	}

}
