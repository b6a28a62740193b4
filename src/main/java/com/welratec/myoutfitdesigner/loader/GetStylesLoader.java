package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import java.util.List;

/**
 * Abstract. Subclasses implement brandsLoaded, which onPostExecute calls on the main thread after
 * doInBackground returns.
 */
public abstract class GetStylesLoader extends AsyncTask<Void, Void, Void> {

    private List<String> result;

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     * @param unused
     */
    @Override
    protected void onPostExecute(Void unused) {
        brandsLoaded(result);
    }

    /**
     * Implement this method in the controller.
     * This is a call back method which informs the result of doInBackground method call
     */
    public abstract void brandsLoaded(List<String> brands);
}
