/*
 * Runs when a grouped inbox notification is dismissed. The intent's MIME type names which stored
 * message list in PreferenceCacher to clear, so the next notification of that type starts from an
 * empty list. The context is set before getInstance is called.
 */
package com.welratec.myoutfitdesigner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welratec.myoutfitdesigner.util.PreferenceCacher;

public class NotificationDismissedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || intent.getType() == null) {
			return;
		}
		String type = intent.getType();
		if (type != null) {
			if ("NOTIFICATION".equals(type)) {
				PreferenceCacher.context = context;
				PreferenceCacher.getInstance().clearOtherNotifications();				
			} else if ("MESSAGE".equals(type)) {
				PreferenceCacher.context = context;
				PreferenceCacher.getInstance().clearMessageNotifications();
			}
		}
	}
}
