package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.OutfitDraft;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * Takes no arguments, so call execute() with no parameters after assigning listener.
 */
public class GetDraftsLoader extends AsyncTask<Void, Void, Void> {

    public DraftsListener listener;
    private OutfitDraft[] result;
    @Override
    protected Void doInBackground(Void... params) {
        result  = RestServiceCalls.getInstance().getDrafts();
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     * @param unused
     */
    @Override
    protected void onPostExecute(Void unused) {
        // Runs on the main thread and hands over the array from getDrafts unchecked.
        listener.draftsListLoaded(result);
    }

    /**
     * Implement this interface in the controller.
     */
    public interface DraftsListener {
        public void draftsListLoaded(OutfitDraft[] result);
    }
}
