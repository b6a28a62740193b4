/*
 * Removes one of the signed-in customer's wardrobes in the background and reports the status to
 * the listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class DeleteWardrobeLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute, since onPostExecute calls it directly.
     */
    public DeleteWardrobeLoaderListener listener;
    private MODStatus status;

    @Override
    protected Void doInBackground(String... wardrobeId) {
        // The owner is the signed-in customer; only wardrobeId[0] is sent as the wardrobe to
        // remove.
        status = RestServiceCalls.getInstance().removeWardrobe(
                PreferenceCacher.getInstance().getCustomerId(), wardrobeId[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        listener.wardbrobeDeleted(status);

    }

    public interface DeleteWardrobeLoaderListener {
        public void wardbrobeDeleted(MODStatus status);
    }
}
