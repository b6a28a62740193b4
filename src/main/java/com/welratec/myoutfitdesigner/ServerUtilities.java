package com.welratec.myoutfitdesigner;

import android.content.Context;
import android.util.Log;

import com.welratec.myoutfitdesigner.bean.MODStatus;
import com.welratec.myoutfitdesigner.loader.LogoutLoader;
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
		Log.e("MOD", "registering device " + deviceId + " on server");
		MODStatus status = RestServiceCalls.getInstance().registerDeviceForPush(deviceId, regId, source);
		if (status == null || !status.isStatus()) {
			Log.e("MOD", "device registration on server failed");
		}
	}

	/**
	 * The server drops push registrations by device id, not by registration id.
	 */
	static void unregister(Context context, String regId) {
		Log.e("MOD", "unregistering device from server");
		LogoutLoader.Status status = RestServiceCalls.getInstance().deRegisterDeviceForPush(PreferenceCacher.getInstance().getDeviceID());
		if (status == null) {
			Log.e("MOD", "device unregistration on server failed");
		}
	}
}
