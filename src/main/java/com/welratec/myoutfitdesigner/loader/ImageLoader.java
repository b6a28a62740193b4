/*
 * Fetches a bitmap from a URL on a background thread while a modal progress dialog shows, then
 * passes it to the subclass's imageLoaded and dismisses the dialog. The dialog opens at
 * construction, so it stays open until execute has run.
 */
package com.welratec.myoutfitdesigner.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.util.Utilities;

public abstract class ImageLoader extends AsyncTask<String, Void, Void> {

    Bitmap thumb = null;
    BitmapDrawable value = null;
    private ProgressDialog mDialog;
    private Context context;

    /**
     * The context must be an Activity, since it is cast to one here and when dismissing.
     */
    public ImageLoader(Context context) {
        this.context = context;
        mDialog = ProgressDialog.show((Activity)context, "", context
                .getResources().getString(R.string.fetching_image), true);
    }

    @Override
    protected Void doInBackground(String... params) {
        String pUrl = params[0];
        // Only the first argument is read, as the image URL.
        thumb = Utilities.getInstance().fetchBitmapFromUrl(pUrl,thumb);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dialog is dismissed only after imageLoaded returns.
        imageLoaded(thumb);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
            }
        });
    }

    public abstract void imageLoaded(Bitmap thumb);
}
