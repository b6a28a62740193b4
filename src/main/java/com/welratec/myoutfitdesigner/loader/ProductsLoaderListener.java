package com.welratec.myoutfitdesigner.loader;

import com.welratec.myoutfitdesigner.bean.MODProduct;

import java.util.ArrayList;

/**
 * Implement this interface in the controller.
 * This is a call back delegate interface which receives the list of fetched products
 *
 */
public interface ProductsLoaderListener{
	/**
	 * NewArrivalsLoader uses this one. ProductsLoader declares its own nested interface with the
	 * same name.
	 */
	public void productsFetched(ArrayList<MODProduct> products);
}
