package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODUser;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

/**
 * This class is responsible for creating Following list in the background.
 * It makes a webservice call to get the list and notifies the controller
 * when the webservice call is complete.
 * The controller must register for FollowingListLoaderListener to get data of
 * customer's following list
 *
 */
public class FollowingListLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be assigned before execute(); onPostExecute calls it without a null check.
     */
    public FollowingListLoaderListener listener;
    private List<MODUser> followingList;

    /**
     * Needs three strings, forwarded in order after the logged-in customer id from
     * PreferenceCacher. With fewer, indexing throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Void doInBackground(String ... profile_customer_id) {
        followingList = RestServiceCalls.getInstance().followingList(PreferenceCacher.getInstance().getCustomerId() /*loggedInCustomerId*/, profile_customer_id[0] /*profileCustomerId*/, profile_customer_id[1] /*offset*/, profile_customer_id[2] /*count*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Called on the main thread once the request has finished. The list is passed on as
        // followingList returned it, unchecked.
        listener.followingListLoaded(followingList);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * followingList will be passed to listener to notify the controller
     */
    public interface FollowingListLoaderListener {
        public void followingListLoaded(List<MODUser> followingList);
    }
}
