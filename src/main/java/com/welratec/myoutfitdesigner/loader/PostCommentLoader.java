package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODOutfitComments;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * This class is responsible for adding a comment in the background.
 * It makes a webservice call to add and notifies the controller
 * when the webservice call is complete.
 * The controller must register for PostCommentLoaderListener to get data of new comment posted
 *
 */
public class PostCommentLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute(); onPostExecute calls it without a null check.
     */
    public PostCommentLoaderListener listener;
    private MODOutfitComments comments;

    /**
     * Needs the outfit id and then the comment text. The logged-in customer id from
     * PreferenceCacher is passed first.
     */
    @Override
    protected Void doInBackground(String ... outfitID_comment) {
        comments = RestServiceCalls.getInstance().postComment(PreferenceCacher.getInstance().getCustomerId() /*loggedInCustomerId*/, outfitID_comment[0] /*outfitId*/, outfitID_comment[1] /*comment*/);
        return null;
    }

    /**
     * At the end of the work done in doInBackground, the value returned is passed to this method
     * as the parameter. Send this value back to the controller.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread with the MODOutfitComments returned by postComment, unchecked.
        listener.newCommentPosted(comments);
    }

    /**
     * Implement this interface in the controller.
     * This is a call back delegate interface which informs the result of doInBackground method call
     * Outfit comments will be passed to listener to notify the controller
     */
    public interface PostCommentLoaderListener{
        public void newCommentPosted(MODOutfitComments comments);
    }
}
