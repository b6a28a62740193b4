/*
 * Loads a page of comments in the background and hands them to the listener on the UI thread.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.MODCommentList;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class CommentListingLoader extends AsyncTask<String, Void, Void>
{
	private MODCommentList comments;
	/**
	 * Must be set before execute, since onPostExecute calls it directly.
	 */
	public CommentListingLoaderListener listener;
	
	
	@Override
	protected Void doInBackground(String... outfitID_offset_count) {
		
		// The three strings go to listComments in the order given; execute needs at least three.
		comments = RestServiceCalls.getInstance().listComments(outfitID_offset_count[0], outfitID_offset_count[1], outfitID_offset_count[2]);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		listener.commentsLoaded(comments);
	}
	
	public interface CommentListingLoaderListener
	{
		public void commentsLoaded(MODCommentList comments);
	}

}
