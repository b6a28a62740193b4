/*
 * Edits a comment as the signed-in customer in the background and reports the status to the
 * listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class EditCommentLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute, since onPostExecute calls it directly.
     */
    public EditCommentLoaderListener listener;
    private MODStatus status;

    @Override
    protected Void doInBackground(String... params) {

        // Sends the signed-in customer id followed by the three strings in order; execute needs at
        // least three.
        status = RestServiceCalls.getInstance().editComment(PreferenceCacher.getInstance().getCustomerId(), params[0], params[1], params[2]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        listener.commentEdited(status);

    }

    public interface EditCommentLoaderListener {
        public void commentEdited(MODStatus status);
    }
}
