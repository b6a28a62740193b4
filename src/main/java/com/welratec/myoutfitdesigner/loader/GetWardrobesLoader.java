package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.ArrayList;

public class GetWardrobesLoader extends AsyncTask<Void, Void, Void> {

    /**
     * Must be set before execute(); onPostExecute dereferences it without a check.
     */
    public WardrobesLoaderListener listener;
    /**
     * Holds the list returned by getWardrobes. It is written on the worker thread and read in
     * onPostExecute after doInBackground completes.
     */
    private ArrayList<MODWardrobe> wardrobes;

    @Override
    protected Void doInBackground(Void... params) {
        wardrobes  = RestServiceCalls.getInstance().getWardrobes();
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        listener.wardrobesFetched(wardrobes);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * Wardrobes will be passed to listener to notify the controller
     */
    public interface WardrobesLoaderListener{
        void wardrobesFetched(ArrayList<MODWardrobe> wardrobes);
    }
}
