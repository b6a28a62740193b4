package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for sending message to specific user in the background.
 * It makes a webservice call to send message and notifies the controller
 * when the webservice call is complete.
 * The controller must register for PostMessageLoaderListener to get notified as part of message sent
 *
 */
public class PostMessageLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); onPostExecute calls it without a null check.
     */
    public PostMessageLoaderListener listener;
    private MODStatus status;

    /**
     * Needs the recipient id and then the message text. The sender is always the logged-in
     * customer id from PreferenceCacher.
     */
    @Override
    protected Void doInBackground(String ... to_customer_id_message) {
        status = RestServiceCalls.getInstance().sendMessage(PreferenceCacher.getInstance().getCustomerId() /*from_customer_id*/, to_customer_id_message[0] /*to_customer_id*/, to_customer_id_message[1] /*message*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread with the status returned by sendMessage, unchecked.
        listener.newMessagePosted(status);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * status will be passed to listener to notify the controller
     */
    public interface PostMessageLoaderListener{
        public void newMessagePosted(MODStatus status);
    }
}
