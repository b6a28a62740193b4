package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODMessage;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

/**
 * This class is responsible for creating Message list in the background.
 * It makes a webservice call to get the list and notifies the controller
 * when the webservice call is complete.
 * The controller must register for MessageListLoaderListener to get data of message list sent to user
 *
 */
public class MessageListLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); onPostExecute calls it without a null check.
     */
    public MessageListLoaderListener listener;
    private List<MODMessage> messageList;

    /**
     * Needs three strings: recipient id, offset and count. They are passed after the logged-in
     * customer id, and fewer throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Void doInBackground(String ... to_cust_offset_count) {
        messageList = RestServiceCalls.getInstance().fetchAllMsgstoUser(PreferenceCacher.getInstance().getCustomerId(), to_cust_offset_count[0] /*to_customer_id*/, to_cust_offset_count[1] /*offset*/, to_cust_offset_count[2] /*count*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread and delivers the list as returned, unchecked.
        listener.messageListLoaded(messageList);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * messageList will be passed to listener to notify the controller
     */
    public interface MessageListLoaderListener {
        public void messageListLoaded(List<MODMessage> messageList);
    }
}
