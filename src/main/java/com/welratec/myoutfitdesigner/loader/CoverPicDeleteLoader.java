/*
 * Asks the service to delete the cover picture in the background and reports the status to the
 * listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class CoverPicDeleteLoader extends AsyncTask<String, Void, Void> {

    private MODStatus status;
    /**
     * Must be set before execute, since onPostExecute calls it directly.
     */
    public CoverPicDeletedListener listener;

    @Override
    protected Void doInBackground(String... image) {

        // The arguments are ignored, so execute may be called with no strings.
        status = RestServiceCalls.getInstance().deleteCoverPic();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        listener.coverPicDeleted(status);
    }

    public interface CoverPicDeletedListener {
        public void coverPicDeleted(MODStatus status);
    }
}
