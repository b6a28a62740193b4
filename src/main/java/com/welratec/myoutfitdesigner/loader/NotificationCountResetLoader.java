package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for resetting the notification count in the background.
 * It makes a webservice call to reset the count and notifies the controller
 * when the webservice call is complete.
 * The controller must register for NotificationCountResetLoaderListener to get the status of the reset
 *
 */
public class NotificationCountResetLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); it is called without a null check.
     */
    public NotificationCountResetLoaderListener listener;
    private MODStatus status;

    /**
     * The argument is not read, because resetNotificationCount takes no input.
     */
    @Override
    protected Void doInBackground(String ... notificationId) {
        status = RestServiceCalls.getInstance().resetNotificationCount();
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // A class implementing both this interface and NotificationReadLoaderListener has one
        // shared notificationsRead method. The signatures match, so that method must tell the two
        // results apart.
        listener.notificationsRead(status);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * status will be passed to listener to notify the controller
     */
    public interface NotificationCountResetLoaderListener {
        public void notificationsRead(MODStatus status);
    }
}
