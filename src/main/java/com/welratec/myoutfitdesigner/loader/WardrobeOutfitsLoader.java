/*
 * Loads the outfits of one wardrobe for the cached customer in the background and delivers the
 * list to a listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

public class WardrobeOutfitsLoader extends AsyncTask<String, Void, Void> {

	public interface WardrobeOutfitsLoaderListener {
		void outfitsInWardrobe(List<MODOutfit> outfits);
	}

	public WardrobeOutfitsLoaderListener listener;
	private List<MODOutfit> outfits;

	@Override
	protected Void doInBackground(String... params) {
		outfits = RestServiceCalls.getInstance().fetchWardrobeOutfits(
				PreferenceCacher.getInstance().getCustomerId(), params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.outfitsInWardrobe(outfits);
	}

}
