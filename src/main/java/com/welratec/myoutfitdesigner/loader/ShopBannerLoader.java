/*
 * Fetches a shop banner for a gender value in the background and hands it to a listener on the UI
 * thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODShopBanner;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class ShopBannerLoader extends AsyncTask<String, Void, Void> {

	public interface ShopBannerLoaderListener {
		public void shopBannerLoaderListenerLoaded(MODShopBanner banner);
	}

	public ShopBannerLoaderListener listener;
	private MODShopBanner banner;

	@Override
	protected Void doInBackground(String... gender) {
		banner = RestServiceCalls.getInstance().fetchShopBanner(gender[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.shopBannerLoaderListenerLoaded(banner);
	}

}
