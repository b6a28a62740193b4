// Stand-in for Google's GCM client library receiver (com.google.android.gcm.GCMBroadcastReceiver):
// forwards the c2dm REGISTRATION and RECEIVE intents to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, GCMRegistrar.getIntentServiceClassName(context));
		context.startService(service);
	}
}
