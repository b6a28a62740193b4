/*
 * Sends a new cover picture in the background and reports the status to the listener on the UI
 * thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class CoverPicUpLoader extends AsyncTask<String, Void, Void> {

    private MODStatus status;
    /**
     * Must be set before execute, since onPostExecute calls it directly.
     */
    public CoverPicChangedListener listener;

    @Override
    protected Void doInBackground(String... image) {

        // Only image[0] is sent; execute needs at least one string.
        status = RestServiceCalls.getInstance().changeCoverPic(image[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        listener.coverPicChanged(status);

    }

    public interface CoverPicChangedListener {

        public void coverPicChanged(MODStatus status);
    }

}
