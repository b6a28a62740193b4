/*
 * Saves an outfit design in the background behind a progress dialog, then closes the dialog and
 * hands the save result to a listener.
 */
package com.welratec.myoutfitdesigner.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.bean.OutfitSaveResult;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class SaveOutfitLoader extends AsyncTask<OutfitDesign, Void, Void> {

	public interface OutfitSavedLoaderListener {
		void outfitSaved(OutfitSaveResult result);
	}

	private OutfitSaveResult result;
	public OutfitSavedLoaderListener listener;
	private ProgressDialog pd;

	/**
	 * The dialog shows at construction, not at execute, so build the loader on the UI thread right
	 * before running it.
	 */
	public SaveOutfitLoader(Context context) {
		pd = ProgressDialog.show(context, "", "Saving...");
	}

	@Override
	protected Void doInBackground(OutfitDesign... params) {
		result = RestServiceCalls.getInstance().saveOutfit(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		pd.dismiss();
		// The this. prefix is needed because the Void parameter named result shadows the field.
		listener.outfitSaved(this.result);
	}

}
