package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.DiscoverSearchParams;
import com.welratec.myoutfitdesigner.bean.ProductResult;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for fetching products according to the parameter passed in the background.
 * It makes a webservice call to fetch the available products and notifies the controller
 * when the webservice call is complete.
 * The controller must register for ProductsLoaderListener to get products result
 *
 */

public class ProductsLoader extends AsyncTask<DiscoverSearchParams, Void, Void> {

    /**
     * Here the nested ProductsLoaderListener, which takes a ProductResult, hides the top-level one
     * that takes an ArrayList. Implementers must use ProductsLoader.ProductsLoaderListener.
     */
    public ProductsLoaderListener listener;
    private ProductResult products;

    /**
     * Only the first DiscoverSearchParams is used. Calling execute() with none throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Void doInBackground(DiscoverSearchParams... params) {
        products  = RestServiceCalls.getInstance().getProducts(params[0]);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread and passes the ProductResult through unchecked.
        listener.productsFetched(products);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * Products result will be passed to listener to notify the controller
     */
    public interface ProductsLoaderListener{
        void productsFetched(ProductResult products);
    }
}
