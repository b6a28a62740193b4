package com.welratec.myoutfitdesigner;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.welratec.modutilities.MODUtils;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

/**
 * Stores the device id, then registers with GCM and the app server only when online, configured,
 * and both customer id and device id are known.
 */
public class RegisterService extends Service {

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	AsyncTask<Void, Void, Void> mRegisterTask; 

	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The context must be set before any getInstance call. The device id is saved before the
		// checks below, so it is kept even when registration is skipped.
		PreferenceCacher.context = this;
		Log.e("MOD", "RegisterService onStart ");
		// Get the device id and store it in the preferences 
		PreferenceCacher.getInstance().setDeviceID(Utilities.getInstance().getDeviceId(this));


		// Make sure the device is online 
		if (!MODUtils.getInstance().isOnline(getApplicationContext())) {
			Log.e("MOD", "Internet Connection Error: Please connect to working Internet connection");
			return;
		}

		// Make sure the connection has been configured 
		if (SENDER_ID == null || SENDER_ID.length() == 0) {
			Log.e("MOD", "Configuration Error: Please set your Server URL and GCM Sender ID");
			return;
		}
		Log.e("MOD", "RegisterService onStart deviceId");
		// Without a customer id or device id, nothing is registered and no receiver is added.
		if (PreferenceCacher.getInstance().getCustomerId() != null && PreferenceCacher.getInstance().getDeviceID() != null) {
			Log.e("MOD", " deviceId " + PreferenceCacher.getInstance().getDeviceID());

			// Make sure the device has the proper dependencies. 
			GCMRegistrar.checkDevice(this);
			// Together with checkDevice, this throws if the device lacks GCM support or the
			// manifest is misconfigured.
			GCMRegistrar.checkManifest(this);

			// Register custom Callbacks 
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.welratec.myoutfitdesigner.pushnotifications.DISPLAY_MESSAGE"));

			// Get GCM registration id 
			final String regId = GCMRegistrar.getRegistrationId(this);

			// Check if regid already presents 
			if (regId.equals("")) {
				// Registration is not present, register now with GCM 
				GCMRegistrar.register(this, SENDER_ID);
			} else {
				// Device is already registered on GCM 
				// Try to register again, but not on the UI thread.
				// It's also necessary to cancel the task in onDestroy().
				final Context ctx  = this;
				// An empty registration id means GCM registration is started, and onRegistered
				// later informs the server. An existing id is re-sent to the server off the main
				// thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Log.e("MOD", "ServerUtilities.register");
						// Register on our server 
						ServerUtilities.register(ctx, PreferenceCacher.getInstance().getDeviceID(), regId, "ANDROID");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Cleared so onDestroy does not cancel a task that has already finished.
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute(null, null, null);
			}
		} else {
			Log.e("MOD", "Registration Error: Please enter your details");
		}
	}

	@Override
	public void onDestroy() {
		// Cancel AsyncTask 
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// Unregister Broadcast Receiver 
		try {
			// Throws if the receiver was never registered on the early-return paths. The catch
			// then also skips GCMRegistrar.onDestroy.
			unregisterReceiver(mHandleMessageReceiver);
			// Unregister GCM 
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("MOD", "Exception " + e);
		}
		super.onDestroy();
	}

	/**
	 * Acquires a wake lock through WakeLocker and releases it immediately on each broadcast.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Waking up mobile if it is sleeping 
				WakeLocker.acquire(getApplicationContext()); 

				// Releasing wake lock 
				WakeLocker.release();
			}
		}
	};
}
