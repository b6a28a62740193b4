/*
 * Deletes a comment as the signed-in customer in the background and reports the status to the
 * listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class DeleteCommentLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute, since onPostExecute calls it directly.
     */
    public DeleteCommentLoaderListener listener;
    private MODStatus status;

    @Override
    protected Void doInBackground(String... params) {

        // Sends the signed-in customer id, then params[0] and params[1] in order; execute needs at
        // least two strings.
        status = RestServiceCalls.getInstance().deleteComment(
                PreferenceCacher.getInstance().getCustomerId(), params[0],
                params[1]);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        listener.commentDeleted(status);
    }

    public interface DeleteCommentLoaderListener {
        public void commentDeleted(MODStatus status);
    }
}
