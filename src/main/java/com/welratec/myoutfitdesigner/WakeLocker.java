package com.welratec.myoutfitdesigner;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock that wakes the phone up when a push message arrives.
 */
public final class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	private WakeLocker() {
	}

	public static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MOD:WakeLocker");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
