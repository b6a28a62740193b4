/*
 * Fetches trending products for a gender in the background and returns them to a listener along
 * with that gender.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.ArrayList;

public class TrendingProductsLoader extends AsyncTask<String, Void, Void> {

	public interface ProductsLoaderListener {
		public void productsFetched(ArrayList<MODProduct> products, String gender);
	}

	public ProductsLoaderListener listener;
	private ArrayList<MODProduct> products;
	private String gender;

	@Override
	protected Void doInBackground(String... gender) {
		// The gender is kept so that, when several loaders run, the callback can tell which gender
		// a result belongs to.
		this.gender = gender[0];
		products = RestServiceCalls.getInstance().getTrendingProducts(this.gender);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.productsFetched(products, gender);
	}

}
