package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.ArrayList;

/**
 * This class is responsible for fetching new arrival products for the given gender in the background.
 * It makes a webservice call to fetch the available products and notifies the controller
 * when the webservice call is complete.
 * The controller must register for ProductsLoaderListener to get products result
 *
 */

public class NewArrivalsLoader extends AsyncTask<String, Void, Void> {

    /**
     * This is the top-level ProductsLoaderListener, which takes an ArrayList. It is not the nested
     * ProductsLoader.ProductsLoaderListener.
     */
    public ProductsLoaderListener listener;
    private ArrayList<MODProduct> products;

    /**
     * Only the first argument is read, as the gender passed to getNewArrivals.
     */
    @Override
    protected Void doInBackground(String... gender) {
        products  = RestServiceCalls.getInstance().getNewArrivals(gender[0]);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread; listener must already be assigned.
        listener.productsFetched(products);
    }

}
