package com.welratec.myoutfitdesigner.displayingbitmaps.util;

/**
 * The AsyncTask the app's tasks extend; the platform one serves.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
