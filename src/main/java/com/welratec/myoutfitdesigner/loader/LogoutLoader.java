package com.welratec.myoutfitdesigner.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * Shows a progress dialog from construction until the deregistration call returns. It then reports
 * through loggedOut.
 */
public abstract class LogoutLoader extends AsyncTask<String, Void, Void> {

    private Status status;
    private ProgressDialog dialog;

    /**
     * The dialog is shown at once, so construct this on the main thread with a context that can
     * host a dialog.
     */
    public LogoutLoader(Context context) {
        dialog = ProgressDialog.show(context, "",
                context.getResources().getString(R.string.deregistering),
                true);
    }


    /**
     * This inner Status hides AsyncTask.Status within LogoutLoader, so unqualified Status here
     * means this class. Because it is non-static, each instance belongs to a LogoutLoader.
     */
    public class Status{

        private String status;

        private String message;

        /**
         * @return the status
         */
        public String getStatus() {
            return status;
        }

        /**
         * @param status the status to set
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * @return the message
         */
        public String getMessage() {
            return message;
        }

        /**
         * @param message the message to set
         */
        public void setMessage(String message) {
            this.message = message;
        }


    }
    
    @Override
    protected Void doInBackground(String... params) {
        // The arguments are ignored; the device id comes from PreferenceCacher.
        status  = RestServiceCalls.getInstance().deRegisterDeviceForPush(PreferenceCacher.getInstance().getDeviceID());
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     * @param result
     */
    @Override
    protected void onPostExecute(Void result) {
        // Dismissed before loggedOut runs, so the callback's own UI does not appear under the
        // dialog.
        dialog.dismiss();
        loggedOut(status);
    }

    /**
     * Implement this method in the controller.
     * This is a call back method which informs the result of doInBackground method call
     */
    public abstract void loggedOut(Status result);
}
