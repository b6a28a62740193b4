package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.OutfitTag;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class GetTagsLoader extends AsyncTask<Void, Void, Void> {

    /**
     * Must be set before execute(); it is called without a null check.
     */
    public TagsLoaderListener listener;
    private OutfitTag[] tags;
    @Override
    protected Void doInBackground(Void... params) {
        tags  = RestServiceCalls.getInstance().getTags();
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Tags arrive through the listener method named tagsFetched. Implementers of
        // TagsLoaderListener receive an OutfitTag array here.
        listener.tagsFetched(tags);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * Tags will be passed to listener to notify the controller
     */
    public interface TagsLoaderListener{
        void tagsFetched(OutfitTag tags[]);
    }
}
