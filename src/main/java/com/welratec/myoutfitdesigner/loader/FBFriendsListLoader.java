package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODFBInviteList;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for creating Friends list in the background.
 * It makes a webservice call to get the list and notifies the controller
 * when the webservice call is complete.
 * The controller must register for FBFriendsListLoaderListener to get data of facebook friend's list
 *
 */
public class FBFriendsListLoader extends AsyncTask<String, Void, Void> {

    /**
     * Set this before calling execute(); onPostExecute calls it without a null check.
     */
    public FBFriendsListLoaderListener listener;
    private MODFBInviteList inviteList;

    /**
     * Expects at least three strings, passed in the same order to fbFriendInviteList. With fewer,
     * indexing throws ArrayIndexOutOfBoundsException on the worker thread.
     */
    @Override
    protected Void doInBackground(String ... accessToken_offset_count) {
        inviteList = RestServiceCalls.getInstance().fbFriendInviteList(accessToken_offset_count[0] /*fbAccessToken*/, accessToken_offset_count[1] /*offset*/, accessToken_offset_count[2] /*count*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground has assigned inviteList, so the listener
        // gets exactly what the service returned.
        listener.fbFriendsListLoaded(inviteList);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back deleget interface which informs the result of doInBackground method call
     * Invites list will be passed to listener to notify the controller
     */
    public interface FBFriendsListLoaderListener {
        public void fbFriendsListLoaded(MODFBInviteList inviteList);
    }
}
