package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.SearchFacets;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * Subclass this and implement facetsLoaded. There is no listener field; the abstract method is the
 * callback.
 */
public abstract class GetSearchFacetLoader extends AsyncTask<Void, Void, Void> {

    private SearchFacets result;

    @Override
    protected Void doInBackground(Void... params) {
        result  = RestServiceCalls.getInstance().getSearchFacets();
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     * @param unused
     */
    @Override
    protected void onPostExecute(Void unused) {
        // Runs on the main thread, so facetsLoaded may update views directly.
        facetsLoaded(result);
    }

    /**
     * Implement this method in the controller.
     * This is a call back method which informs the result of doInBackground method call
     */
    public abstract void facetsLoaded(SearchFacets facets);
}
