package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

/**
 * This class is responsible for creating Outfit list in the background.
 * It makes a webservice call to get the list and notifies the controller
 * when the webservice call is complete.
 * The controller must register for OutfitListingLoaderListener to get data of outfits
 *
 */
public class OutfitListingLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); onPostExecute calls it without a null check.
     */
    public OutfitListingLoaderListener listener;
    private List<MODOutfit> outfits;

    /**
     * Needs four strings in order: offset, count, type and tag id. Unlike most loaders here, no
     * customer id is added.
     */
    @Override
    protected Void doInBackground(String ... offset_count_type_tagID) {
        outfits = RestServiceCalls.getInstance().listOutfits(offset_count_type_tagID[0] /*offset*/, offset_count_type_tagID[1] /*count*/, offset_count_type_tagID[2] /*type*/, offset_count_type_tagID[3] /*tagId*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread and delivers the list as returned, unchecked.
        listener.outfitsLoaded(outfits);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * Outfits will be passed to listener to notify the controller
     */
    public interface OutfitListingLoaderListener{
        public void outfitsLoaded(List<MODOutfit> outfits);
    }
}
