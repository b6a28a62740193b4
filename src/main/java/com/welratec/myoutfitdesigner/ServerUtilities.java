package com.welratec.myoutfitdesigner;

import android.content.Context;

import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

/**
 * Tells the app server about the device's push registration. Both calls go to the network, so
 * callers run them off the UI thread.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/**
	 * Registers the device and its push registration id for the signed-in customer.
	 */
	static void register(Context context, String deviceId, String regId, String source) {
		RestServiceCalls.getInstance().registerDeviceForPush(deviceId, regId, source);
	}

	/**
	 * The server drops push registrations by device id, not by registration id.
	 */
	static void unregister(Context context, String regId) {
		RestServiceCalls.getInstance().deRegisterDeviceForPush(PreferenceCacher.getInstance().getDeviceID());
	}
}
