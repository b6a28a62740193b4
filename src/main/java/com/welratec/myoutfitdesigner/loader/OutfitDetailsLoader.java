package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for fetching the details of an outfit in the background.
 * It makes a webservice call to get the details and notifies the controller
 * when the webservice call is complete.
 * The controller must register for OutfitDetailsLoaderListener to get data of outfit details
 *
 */
public class OutfitDetailsLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); onPostExecute calls it without a null check.
     */
    public OutfitDetailsLoaderListener listener;
    /**
     * Holds the MODOutfit returned by getOutfitDetails.
     */
    private MODOutfit outfit;

    /**
     * The outfit id goes first and the logged-in customer id second, unlike the loaders that put
     * the customer id first.
     */
    @Override
    protected Void doInBackground(String ... outfitID) {
        outfit = RestServiceCalls.getInstance().getOutfitDetails(outfitID[0] /*outfitId*/, PreferenceCacher.getInstance().getCustomerId() /*loggedInCustomerId*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground has assigned the field.
        listener.detailsLoaded(outfit);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * Outfits details will be passed to listener to notify the controller
     */
    public interface OutfitDetailsLoaderListener{
        public void detailsLoaded(MODOutfit details);
    }
}
