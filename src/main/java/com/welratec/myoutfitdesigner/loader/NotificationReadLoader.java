package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for marking a notification as read in the background.
 * It makes a webservice call to mark it and notifies the controller
 * when the webservice call is complete.
 * The controller must register for NotificationReadLoaderListener to get the status
 *
 */
public class NotificationReadLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); it is called without a null check.
     */
    public NotificationReadLoaderListener listener;
    private MODStatus status;

    /**
     * Only the first argument is read, as the notification id.
     */
    @Override
    protected Void doInBackground(String ... notificationId) {
        status = RestServiceCalls.getInstance().markNotificationAsRead(notificationId[0] /*notificationId*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // The signature matches NotificationCountResetLoaderListener.notificationsRead, so one
        // implementing class receives both results in the same method.
        listener.notificationsRead(status);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * status will be passed to listener to notify the controller
     */
    public interface NotificationReadLoaderListener {
        public void notificationsRead(MODStatus status);
    }
}
