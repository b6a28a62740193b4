package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for WoW as positive or negative in the background.
 * It makes a webservice call to make wow and notifies the controller
 * when the webservice call is complete.
 * The controller must register for MakeWoWLoaderListener to get notified as part of WoW
 *
 */
public class MakeWoWLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); it is called without a null check.
     */
    public MakeWoWLoaderListener listener;
    private MODStatus status;

    /**
     * Needs two strings, the outfit id and then the action. The logged-in customer id from
     * PreferenceCacher is passed ahead of them.
     */
    @Override
    protected Void doInBackground(String... outfitID_action) {
        status = RestServiceCalls.getInstance().makeWoW(PreferenceCacher.getInstance().getCustomerId() /*loggedInCustomerId*/, outfitID_action[0] /*outfitId*/, outfitID_action[1] /*action*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread. Only the status is delivered, so callers that need the action
        // must keep it themselves.
        listener.outfitWoWed(status);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * status will be passed to listener to notify the controller
     */
    public interface MakeWoWLoaderListener{
        public void outfitWoWed(MODStatus status);
    }
}
