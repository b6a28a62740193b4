package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODProduct;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for fetching details of a specific product in the background.
 * It makes a webservice call to fetch the details of product and notifies the controller
 * when the webservice call is complete.
 * The controller must register for OutfitDetailsLoaderListener to get the details of a product
 *
 */

public class ProductDetailsLoader extends AsyncTask<String, Void, Void> {

    /**
     * This is ProductDetailsLoader.OutfitDetailsLoaderListener, separate from
     * OutfitDetailsLoader.OutfitDetailsLoaderListener. Implementers must use the nested type from
     * this class.
     */
    public OutfitDetailsLoaderListener listener;
    private MODProduct product;

    /**
     * Only the first argument is read, as the product id.
     */
    @Override
    protected Void doInBackground(String ... productID) {
        product = RestServiceCalls.getInstance().getProductDetails(productID[0] /*productId*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground has assigned product.
        listener.detailsLoaded(product);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * Product details will be passed to listener to notify the controller
     */
    public interface OutfitDetailsLoaderListener{
        public void detailsLoaded(MODProduct product);
    }
}
