/*
 * Starts the Kiip SDK once when the application process is created, using the key and secret, and
 * sets it as the shared instance.
 */
package com.welratec.myoutfitdesigner;

import android.app.Application;

import me.kiip.sdk.Kiip;

public class MODApp extends Application {

	private static String kiip_key = "YOUR_KIIP_APP_KEY"; 
	private static String kiip_secret = "YOUR_KIIP_APP_SECRET"; 

	@Override
	public void onCreate() {
		super.onCreate();
		Kiip kiip = Kiip.init(this, kiip_key, kiip_secret);
		Kiip.setInstance(kiip);
	}
}
