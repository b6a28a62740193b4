package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for folloe or unfollow a user in the background.
 * It makes a webservice call to do the need and notifies the controller
 * when the webservice call is complete.
 * The controller must register for FollowUserLoaderListener to get notified as part of user followed or unfollowed
 *
 */
public class FollowUserLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be assigned before execute(); onPostExecute calls it without a null check.
     */
    public FollowUserLoaderListener listener;
    private MODStatus status;
    private String _action;

    /**
     * Needs two strings, the target id and then the action. The logged-in customer id is read from
     * PreferenceCacher, not from the arguments.
     */
    @Override
    protected Void doInBackground(String... customerID_action) {
        // Kept so the listener receives the action that was sent alongside the returned status.
        _action = customerID_action[1];
        status = RestServiceCalls.getInstance().followUser(PreferenceCacher.getInstance().getCustomerId() /*loggedInCustomerId*/, customerID_action[0] /*customerId*/, customerID_action[1] /*action*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        listener.userFollowed(status, _action);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * Status will be passed to listener to notify the controller
     */
    public interface FollowUserLoaderListener{
        public void userFollowed(MODStatus status, String action);
    }

}
