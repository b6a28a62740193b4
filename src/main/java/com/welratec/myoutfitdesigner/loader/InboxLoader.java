package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODInbox;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

/**
 * This class is responsible for creating Inbox list in the background.
 * It makes a webservice call to get the list and notifies the controller
 * when the webservice call is complete.
 * The controller must register for InboxLoaderListener to get data of inbox messages
 *
 */
public class InboxLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); onPostExecute calls it without a null check.
     */
    public InboxLoaderListener listener;
    private List<MODInbox> inboxList;

    /**
     * The arguments are not read. fetchAllMsgs receives only the logged-in customer id from
     * PreferenceCacher, so execute() works with no parameters.
     */
    @Override
    protected Void doInBackground(String ... offset_count) {
        inboxList = RestServiceCalls.getInstance().fetchAllMsgs(PreferenceCacher.getInstance().getCustomerId());
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread and delivers the list exactly as fetchAllMsgs returned it.
        listener.inboxLoaded(inboxList);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * inboxList will be passed to listener to notify the controller
     */
    public interface InboxLoaderListener {
        public void inboxLoaded(List<MODInbox> inboxList);
    }
}
