/*
 * Shows a long toast with the no_internet string when a connectivity change arrives and MODUtils
 * reports the device offline; BaseActivity registers it for CONNECTIVITY_ACTION.
 */
package com.welratec.myoutfitdesigner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welratec.modutilities.MODUtils;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (!MODUtils.getInstance().isOnline(context))
			Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
	}
}
