/*
 * Shows a two-button themed alert and routes the two button taps to callbacks that a subclass must
 * supply.
 */
package com.welratec.modutilities.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.welratec.myoutfitdesigner.R;

public abstract class MODAlertDialogs {
	public MODAlertDialogs() {
	}

	/**
	 * The ContextThemeWrapper gives the dialog R.style.AppBaseTheme whatever the caller's theme
	 * is. button1 fills the first button slot and calls onOneClicked, and button2 fills the second
	 * and calls onTwoClicked. res is the drawable resource id used as the icon.
	 */
	public void openCustomAlert(Context context, String title, String message,
			String button1, String button2, int res) {
		Context contextThemeWrapper = new ContextThemeWrapper(context,
				R.style.AppBaseTheme);
		AlertDialog alert = new AlertDialog.Builder(contextThemeWrapper)
				.create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton(button1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onOneClicked();
			}
		});

		alert.setButton2(button2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onTwoClicked();
			}
		});

		// Set the dialog's image (either a builtin or custom)
		alert.setIcon(res);

		// Show the dialog
		alert.show();
	}

	abstract public void onOneClicked();

	abstract public void onTwoClicked();
}
