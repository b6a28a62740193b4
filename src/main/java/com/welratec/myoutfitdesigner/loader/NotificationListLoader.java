package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODNotification;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

import java.util.List;

/**
 * This class is responsible for creating notification list in the background.
 * It makes a webservice call to get the list and notifies the controller
 * when the webservice call is complete.
 * The controller must register for NotificationListLoaderListener to get data of notifications
 *
 */
public class NotificationListLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); onPostExecute calls it without a null check.
     */
    public NotificationListLoaderListener listener;
    private List<MODNotification> notifications;

    /**
     * Needs two strings, offset and then count. They are forwarded after the logged-in customer id
     * from PreferenceCacher, and fewer throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Void doInBackground(String ... offset_count) {
        notifications = RestServiceCalls.getInstance().fetchNotifications(PreferenceCacher.getInstance().getCustomerId(), offset_count[0] /*offset*/, offset_count[1] /*count*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread and delivers the list as returned, unchecked.
        listener.notificationsLoaded(notifications);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * notifications will be passed to listener to notify the controller
     */
    public interface NotificationListLoaderListener {
        public void notificationsLoaded(List<MODNotification> notifications);
    }
}
